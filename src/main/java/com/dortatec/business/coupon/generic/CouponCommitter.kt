/*
 * Routes a request to issue a coupon to one of several commit paths, based on which inputs are
 * filled in. CommitPresenter.commit looks at the chosen coupon, the time range view, the money
 * editor and the plate number. It either shows a toast or calls one of the abstract commit methods
 * that a subclass implements. For merchant and clerk roles, coupon and money sending first shows a
 * count dialog and then a progress dialog: its limit callback reports completion and its destroy
 * callback calls reset. Times are passed on in seconds and money in hundredths of the entered
 * amount.
 */
package com.dortatec.business.coupon.generic

import android.support.v7.app.AppCompatActivity
import android.util.SparseArray
import com.dortatec.business.R
import com.dortatec.business.coupon.Coupon
import com.dortatec.business.coupon.progress.CouponProgressDialog
import com.dortatec.business.coupon.progress.SendCouponDialog
import com.dortatec.business.supports.SparseSerializableArray
import com.dortatec.business.supports.UserPreferences
import com.dortatec.business.supports.getString2
import com.dortatec.business.widget.CouponCommitBox
import com.dortatec.business.widget.EditMoneyCouponView
import com.dortatec.business.widget.TimeSettingView
import com.dortatec.sdk.coupon.coupon.CouponType
import com.dortatec.sdk.coupon.coupon.ExtendType
import com.dortatec.sdk.coupon.coupon.LimitObject
import com.dortatec.sdk.coupon.supplier.TimeUtils
import com.dortatec.sdk.coupon.user.login.Role
import java.util.concurrent.TimeUnit

interface CouponCommitter : ShowSendCompleteListener {

    fun commit(coupon: Coupon?, plateNumber: String, memos: SparseSerializableArray<String>
               , timeSetView: TimeSettingView?
               , editMoney: EditMoneyCouponView?
               , selectCoupon: CouponCommitBox?)

    fun commitWithLimit(money: Int, limit: LimitObject)

    fun commitMoney(showLimit: Boolean, plateNumber: String, memos: SparseArray<String>, money: Int)

    fun commitTimeRange(plateNumber: String, start: Long, end: Long, memos: SparseArray<String>)

    fun commitCoupon(coupon: Coupon, plateNumber: String, memos: SparseArray<String>)

    fun commitPeriod(coupon: Coupon, plateNumber: String, start: Long, end: Long, memos: SparseArray<String>)

    /**
     * Subclasses supply the typed commit methods and reset. The dialog paths cast hostActivity to
     * AppCompatActivity, so the cast fails for any other host.
     */
    abstract class CommitPresenter : ShowSendCompleteListener.ShowSendCompleteAdapter(), CouponCommitter {
        override fun commit(coupon: Coupon?, plateNumber: String, memos: SparseSerializableArray<String>
                            , timeSetView: TimeSettingView?
                            , editMoney: EditMoneyCouponView?
                            , selectCoupon: CouponCommitBox?) {
            // Branch order matters. With no coupon, a set time range wins over a money entry, and
            // money is tried only when the plate is non-empty. Predefined period coupons are
            // checked before the general coupon branch, which takes every other coupon.
            when {
                coupon == null && timeSetView != null && timeSetView.hasTimeRange() -> {
                    commitTimeCoupon(plateNumber, memos, timeSetView)
                }
                coupon == null && plateNumber.isNotEmpty() -> {
                    commitMoneyCoupon(plateNumber, memos, editMoney)
                }
                coupon != null
                        && coupon.extendType == ExtendType.PREDEFINED
                        && coupon.type == CouponType.PERIOD -> {
                    commitPeriodCoupon(coupon, plateNumber, memos, selectCoupon)
                }
                coupon != null -> {
                    commitCoupon(coupon, plateNumber, memos)
                }
                else -> {
                    showToast(R.string.no_select_any_coupons.getString2())
                }
            }
        }

        private fun commitCoupon(coupon: Coupon, plateNumber: String, memos: SparseSerializableArray<String>) {
            // Merchant or clerk sending a non-period coupon must pick a count first. Hotel roles
            // and period coupons go straight to the abstract commitCoupon.
            if (isNotHotel && coupon.type != CouponType.PERIOD) {
                val dialog = SendCouponDialog()
                CouponCountDialog.show(hostActivity as AppCompatActivity, dialog, coupon)
                dialog.setOnCountListener { count ->
                    CouponProgressDialog.show(hostActivity as AppCompatActivity, count, coupon, plateNumber, memos)
                            .setLimitListener { s ->
                                showSendComplete(s)
                            }
                            .setDestroyListener {
                                // Once the progress dialog is destroyed, the subclass clears its
                                // state.
                                reset()
                            }
                }
            } else {
                // Cast selects the interface overload instead of this private one
                commitCoupon(coupon, plateNumber, memos as SparseArray<String>)
            }
        }

        private fun commitPeriodCoupon(coupon: Coupon, plateNumber: String, memos: SparseSerializableArray<String>, selectCoupon: CouponCommitBox?) {
            selectCoupon?.apply {
                // The box gives milliseconds, which are truncated to whole seconds. A value of 0
                // here, which 999 ms also gives, is treated as an unset date.
                val start = TimeUnit.SECONDS.convert(getStartDateMillis(), TimeUnit.MILLISECONDS)
                val end = TimeUnit.SECONDS.convert(getEndDateMillis(), TimeUnit.MILLISECONDS)
                // The when yields a toast message. The only success branch returns first, so the
                // trailing showToast runs only when validation fails.
                when {
                    start == 0L -> "请选择开始时间"
                    end == 0L -> "请选择结束时间"
                    else -> {
                        TimeUtils.run {
                            // The day count uses the original millisecond values, not the
                            // truncated seconds.
                            daysBetween(getStartDateMillis(), getEndDateMillis())
                        }.let {
                            when {
                                // Ranges longer than 7 days are refused. A range of exactly 1 day
                                // is refused when coupon.isInvalidTimeRange() is true.
                                it > 7 -> "最长支持7天"
                                coupon.isInvalidTimeRange() && it == 1 -> "此券为跨天券，请选择大于1天的时间"
                                else -> {
                                    commitPeriod(coupon, plateNumber, start, end, memos)
                                    // Returns from commitPeriodCoupon itself, so no toast is
                                    // shown.
                                    return
                                }
                            }
                        }
                    }
                }.let { showToast(it) }
            }
        }

        private fun commitMoneyCoupon(plateNumber: String, memos: SparseSerializableArray<String>, editMoney: EditMoneyCouponView?) {
            editMoney?.apply {
                // An empty amount is ignored without any message.
                if (moneyText.isEmpty()) {
                    return
                }
                // Hotel roles may enter decimals: "12.5" gives 1250f, rounded to 1250. A trailing
                // dot and a zero amount produce a toast instead.
                if (!isNotHotel) {
                    val money = when {
                        moneyText.endsWith(".") -> "金额输入不能以小数点结尾"
                        else -> (moneyText.toFloat() * 100).let {
                            when {
                                it != 0f -> {
                                    // The coupon checkbox state becomes the showLimit flag.
                                    commitMoney(isCouponChecked(), plateNumber, memos, Math.round(it))
                                    return
                                }
                                else -> "请输入大于0的数值"
                            }
                        }
                    }
                    showToast(money)
                } else {
                    // Merchant and clerk amounts are whole numbers, so "12" gives 1200. They are
                    // wrapped in a customized MONEY coupon with id 0 for the dialogs.
                    val money = moneyText.toInt() * 100
                    val couponDialog = SendCouponDialog()
                    val coupon = Coupon(0, CouponType.MONEY, money, ExtendType.CUSTOMIZED, "")
                    CouponCountDialog.show(hostActivity as AppCompatActivity, couponDialog, coupon, money)
                    couponDialog.setOnCountListener { count ->
                        CouponProgressDialog.show(hostActivity as AppCompatActivity, count, coupon, plateNumber, memos, money)
                                .setLimitListener { s ->
                                    when {
                                        // When the checkbox is ticked, the limit result goes back
                                        // through commitWithLimit with the same amount. Otherwise
                                        // the completion is shown directly.
                                        isCouponChecked() -> {
                                            commitWithLimit(money, s)
                                        }
                                        else -> {
                                            showSendComplete(s)
                                        }
                                    }
                                }
                                .setDestroyListener {
                                    reset()

                                }
                    }
                }
            }
        }

        // The role is read once per presenter on first use, so later role changes are not seen.
        private val isNotHotel: Boolean by lazy {
            UserPreferences.getRole().run {
                this == Role.MERCHANT || this == Role.CLERK
            }
        }

        // Converts the view's millisecond range to seconds. A null view does nothing, although
        // commit only calls this with a view that has a range.
        private fun commitTimeCoupon(plateNumber: String, memos: SparseSerializableArray<String>, timeSetView: TimeSettingView?) {
            timeSetView?.apply {
                commitTimeRange(
                        plateNumber,
                        TimeUnit.SECONDS.convert(startTimeMill, TimeUnit.MILLISECONDS),
                        TimeUnit.SECONDS.convert(endTimeMill, TimeUnit.MILLISECONDS),
                        memos)
            }
        }
    }

    /**
     * Called from the progress dialogs' destroy listeners after a send path ends.
     */
    fun reset()

}
