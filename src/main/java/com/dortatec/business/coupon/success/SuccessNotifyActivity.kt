/*
 * Shows a confirmation page after a coupon is added, then closes it after three seconds unless the
 * user leaves first. Launcher.start puts a LimitObject in the intent under "limitObject", and
 * onCreate reads it back. Based on limitType, onCreate picks one of three text builders that fill
 * the now_limit view from the period ("day", "week" or "month") and nowLimit. Each builder returns
 * without touching the view when the period is anything else. The delayed finish is a lazy
 * subscription that starts when onCreate first touches it, and onStop disposes it, so returning to
 * the page after a stop does not restart the timer.
 */
package com.dortatec.business.coupon.success

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.widget.Button
import android.widget.TextView
import com.dortatec.business.R
import com.dortatec.business.Formats
import com.dortatec.business.base.BaseActivity
import com.dortatec.business.coupon.common.CouponFormatter
import com.dortatec.business.supports.TextSpanUtils
import com.dortatec.sdk.coupon.coupon.CouponType
import com.dortatec.sdk.coupon.coupon.LimitObject
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Coupon addition notification page
 */
class SuccessNotifyActivity : BaseActivity() {

    /**
     * Reading this property subscribes, which starts the timer. The stored Disposable calls finish
     * on the main thread three seconds later.
     */
    private val delayFinishTask by lazy {
        Observable.just(this).delay(3, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe{ it.finish() }
    }

    /**
     * The -1 branch covers every other coupon type and makes showCouponLimit return without
     * setting any text.
     */
    private fun titleOfCoupon(couponType: CouponType) = when(couponType) {
        CouponType.TIME ->R.string.coupon_of_time
        CouponType.TIMES ->R.string.coupon_of_times
        CouponType.MONEY ->R.string.coupon_of_money
        CouponType.DISCOUNT ->R.string.coupon_discount
        else -> -1
    }

    /**
     * Applies the two success-page styles through TextSpanUtils.createNumberSpannable to an
     * already formatted plain string.
     */
    private fun createSpannable(target: String) =
            TextSpanUtils.createNumberSpannable(this, target, R.style.StatisticsChinese, R.style.StatisticsNumber_Sueccess)

    private fun getCouponText(limit: LimitObject) = CouponFormatter.formatValue(limit.couponType, limit.faceValue)

    /**
     * Used for limitType 0. For example, period "week" with nowLimit 5 fills format_now_week_limit
     * with 5, and any other period leaves the view as the layout set it.
     */
    private fun showNowLimit(target: TextView, limit: LimitObject) {
        val formatResId: Int
        when(limit.period) {
            "day" ->  formatResId = R.string.format_now_day_limit
            "week" ->  formatResId = R.string.format_now_week_limit
            "month" ->  formatResId = R.string.format_now_month_limit
            else -> return
        }
        target.text = TextSpanUtils.createNumberSpannable(this, getString(formatResId, limit.nowLimit),
                R.style.LimitChinese, R.style.LimitNumber)
    }

    /**
     * Used for limitType 1. The text is the period format filled with the coupon type's title,
     * followed by Formats.formatSheets(nowLimit).
     */
    private fun showCouponLimit(target: TextView, limit: LimitObject) {
        val couponSheets = Formats.formatSheets(limit.nowLimit)
        val formatResId: Int
        when(limit.period) {
            "day" ->  formatResId = R.string.format_coupon_day_limit
            "week" ->  formatResId = R.string.format_coupon_week_limit
            "month" ->  formatResId = R.string.format_coupon_month_limit
            else ->return
        }
        val titleResId = titleOfCoupon(limit.couponType)
        if (titleResId == -1) return
        // Wrapping the string in SpannableString and calling toString only joins the two parts as
        // plain text, and the styling is applied afterwards by createSpannable.
        val sourceText = SpannableString(getString(formatResId, getString(titleResId)) + couponSheets).toString()
        target.text = createSpannable(sourceText)
    }

    /**
     * Used for limitType 2. It works like showCouponLimit, but fills the format with the face
     * value from CouponFormatter instead of the type title, so there is no untitled-type exit.
     */
    private fun showFaceCouponLimit(target: TextView, limit: LimitObject) {
        val couponSheets = Formats.formatSheets(limit.nowLimit)
        val formatResId: Int
        when(limit.period) {
            "day" ->  formatResId = R.string.format_face_value_coupon_day_limit
            "week" ->  formatResId = R.string.format_face_coupon_week_limit
            "month" ->  formatResId = R.string.format_face_coupon_month_limit
            else ->return
        }
        val sourceText = SpannableString(getString(formatResId, getCouponText(limit)) + couponSheets).toString()
        target.text = createSpannable(sourceText)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_coupon_success)

        val again = findViewById<Button>(R.id.again)
        val nowLimit = findViewById<TextView>(R.id.now_limit)
        val tip = findViewById<TextView>(R.id.tip)

        setTitle(R.string.title_add_coupon_success)
        showBackIcon()

        tip.setText(R.string.tip_coupon_valid_unlimited)
        again.setOnClickListener { finish() }

        // The cast throws if the extra is missing or is not a LimitObject, so the page must be
        // opened through Launcher.start.
        val limit: LimitObject = intent.getSerializableExtra("limitObject") as LimitObject

        // An originLimit of 0 blanks the limit line. A limitType outside 0 to 2 leaves the view
        // untouched.
        if (limit.originLimit == 0) {
            nowLimit.text = ""
        } else {
            when (limit.limitType) {
                0 -> showNowLimit(nowLimit, limit)
                1 -> showCouponLimit(nowLimit, limit)
                2 -> showFaceCouponLimit(nowLimit, limit)
                else -> { }
            }
        }

        // Start the delayed finish
        delayFinishTask.hashCode()
    }

    /**
     * Disposing here cancels a pending finish. If three seconds have not passed, the page stays
     * open after the user comes back.
     */
    override fun onStop() {
        super.onStop()
        if (!delayFinishTask.isDisposed) {
            delayFinishTask.dispose()
        }
    }

    companion object Launcher {

        /**
         * After starting the page, this applies ActivityStarter's transition to the calling
         * activity, so the call must happen after startActivity.
         */
        fun start(activity: Activity, limitObject: LimitObject) {
            val intent = Intent(activity, SuccessNotifyActivity::class.java)
            intent.putExtra("limitObject", limitObject)
            activity.startActivity(intent)
            com.github.lanvetix.fast.app.ActivityStarter.startTransition(activity)
        }
    }
}
