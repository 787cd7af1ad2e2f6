/*
 * A dialog fragment that shows one coupon with its value text, a remaining-balance line, a count
 * input and a commit button. The companion show() packs the coupon and an optional money amount
 * into the fragment arguments. onViewCreated binds the views, reads the coupon back and fills the
 * coupon text, either from the money amount or from the coupon itself. Subclasses reach the
 * protected views and call showBalance once balance data arrive. couponConfig is set only in
 * onViewCreated, so showBalance must not run before it. The dismiss listener fires from onDestroy.
 */
package com.dortatec.business.coupon.generic

import android.os.Bundle
import android.support.annotation.CallSuper
import android.support.v4.app.DialogFragment
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.dortatec.business.Formats
import com.dortatec.business.R
import com.dortatec.business.coupon.Coupon as CouponConfigObject
import com.dortatec.business.coupon.common.CouponFormatter
import com.dortatec.business.supports.WindowUtils
import com.dortatec.business.supports.putParams
import com.dortatec.business.widget.ChangeValueView
import com.dortatec.sdk.coupon.coupon.CouponType
import com.dortatec.sdk.coupon.coupon.ExtendType
import com.dortatec.sdk.coupon.coupon.balance.BalanceObject
import kotlin.properties.Delegates

open class CouponCountDialog : DialogFragment() {

    /**
     * Delegates.notNull throws IllegalStateException if this is read before onViewCreated assigns
     * it.
     */
    protected var couponConfig: CouponConfigObject by Delegates.notNull()
    protected lateinit var balanceView: TextView
    protected lateinit var couponCount: ChangeValueView
    protected lateinit var commit: Button
    protected lateinit var couponView: TextView
    /**
     * Stays 0 unless a positive amount was passed through the arguments.
     */
    private var money: Int = 0

    companion object Companion {
        /**
         * With the default money of 0, onViewCreated builds the coupon text from the coupon's own
         * type and amount instead of from a money figure.
         */
        fun show(activity: AppCompatActivity, fragment: CouponCountDialog, couponItem: CouponConfigObject, money: Int = 0) {
            fragment.arguments = Bundle().putParams(
                    KEY_DATA to couponItem,
                    KEY_MONEY to money
            )
            // Shown under the fixed KEY_DIALOG tag in the activity's support fragment manager.
            fragment.show(activity.supportFragmentManager, KEY_DIALOG)
        }

        private const val KEY_DATA = "ecp.dialog.coupon.count.data"
        private const val KEY_MONEY = "ecp.dialog.coupon.count.money"
        private const val KEY_DIALOG = "ecp.dialog.coupon.count"
    }

    private fun bindViews(container: View) {
        val closeView = container.findViewById<View>(R.id.close) as ImageView
        WindowUtils.setPaddingDp(activity as AppCompatActivity, closeView)
        closeView.setOnClickListener {
            dismiss()
        }
        commit = container.findViewById(R.id.commit)
        balanceView = container.findViewById(R.id.balance)
        couponView = container.findViewById(R.id.coupon)
        couponCount = container.findViewById(R.id.coupon_number)
    }

    private fun updateCouponText() {
        couponConfig.let {
            // return@let leaves only the let block, so an unselected coupon keeps whatever text
            // the layout gives couponView.
            if (!it.isSelected) {

                return@let
            }
            // Discount coupons use their own string. Either string gets the value from
            // CouponFormatter, and a null type is passed as CouponType.NONE.
            var tips = if (it.type == CouponType.DISCOUNT) {
                R.string.tip_coupon_discount_selected
            } else R.string.tip_coupon_selected
            couponView.text = activity!!.getString(tips).format(
                    CouponFormatter.formatValue(it.type ?: CouponType.NONE, it.amount))
        }
    }

    protected fun showBalance(balanceObject: BalanceObject) {
        // remain is a format pattern. With no activity it falls back to "", and formatting ""
        // gives "", so the balance line goes blank.
        val remain = activity?.resources?.getString(R.string.remain) ?: ""
        if (couponConfig.extendType == ExtendType.CUSTOMIZED) {
            // Every matching entry overwrites balanceView, so the last match in the list wins. A
            // PERIOD coupon also matches TIME entries. For example, a PERIOD coupon and a TIME
            // entry with balance 90 send 90 to formatMinutesAsHoursMinutes.
            balanceObject.selfBalanceList.forEach {
                if (couponConfig.type == it.type
                        || couponConfig.type == CouponType.PERIOD && it.type == CouponType.TIME) {
                    balanceView.text = when (couponConfig.type) {
                        CouponType.TIME, CouponType.PERIOD -> remain.format(Formats.formatMinutesAsHoursMinutes(it.balance))
                        CouponType.MONEY -> remain.format(Formats.formatCentSuffix(it.balance))
                        CouponType.TIMES -> remain.format(Formats.formatTimes(it.balance))
                        else -> ""
                    }
                }
            }
        } else if (couponConfig.extendType == ExtendType.PREDEFINED) {
            // Predefined coupons show their usedCount as sheets rather than reading the balance
            // list.
            balanceView.text = remain.format(Formats.formatSheets(couponConfig.usedCount))
        }
    }

    private var dismissListener: (() -> Unit)? = null

    fun setDismissListener(listener: () -> Unit) {
        dismissListener = listener
    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NO_TITLE drops the dialog title bar, and theme 0 keeps the default theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_coupon_count, container, false)
    }

    /**
     * Runs whenever the fragment is destroyed, not only on dismiss. The listener is a plain field,
     * so a recreated fragment has none.
     */
    override fun onDestroy() {
        super.onDestroy()
        dismissListener?.invoke()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A fragment created without arguments, i.e. not through show(), dismisses itself before
        // any view is bound.
        arguments ?: return dismiss()

        bindViews(view) //绑定界面元素

        // The !! throws NullPointerException if the arguments hold no coupon under KEY_DATA.
        couponConfig = arguments?.getParcelable<CouponConfigObject>(KEY_DATA)!!//优惠券传参数接收
        val money = arguments!!.getInt(KEY_MONEY)
        // A positive amount overrides the coupon's own text. For example, money 500 is passed to
        // moneyFormat as 500.0 and fills tip_coupon_selected.
        if (money > 0) {
            this.money = money
            couponView.text = activity!!.getString(R.string.tip_coupon_selected)
                    .format(CouponFormatter.moneyFormat.format(money.toDouble()))
        } else {
            updateCouponText()
        }
    }
}
