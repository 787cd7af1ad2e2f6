/*
 * Base screen logic for sending a hotel coupon tied to a plate number, where subclasses supply
 * vplNum and the actual issueVplCoupon call. onCouponChosen fills in a selected coupon's validity
 * range. The start comes from a custom check-in time when shouldIntercept() is true and otherwise
 * from a car entry time in seconds, and the matching time is stored on the coupon for the issuer
 * to send. onSendClicked validates the plate and entry time and asks for confirmation before
 * issuing the coupon at the selected adapter position. A successful send is broadcast on the event
 * bus.
 */
package com.dortatec.business.coupon.generic

import android.text.TextUtils
import com.dortatec.business.R
import com.dortatec.business.eventbus.EventBusHelper
import com.dortatec.business.eventbus.EventCode
import com.dortatec.business.eventbus.EventMessage
import com.dortatec.business.supports.DateUtils
import com.dortatec.business.supports.getString2
import com.dortatec.sdk.coupon.hotel.HotelCouponObject

/**
 * 按车牌发送酒店优惠券
 *
 */
interface VplCouponPresenter : HotelCouponListView {
    /**
     * 获取已填写的车牌号
     *
     * @return 车牌号
     */
    val vplNum: String

    fun issueVplCoupon(coupon: HotelCouponObject.HotelCouponItem, vplNumber: String)

    abstract class VplCouponPresenterImpl : HotelCouponListView.AbstractHotelCouponListView(), VplCouponPresenter {

        override fun getCouponType(): Boolean {
            return true
        }

        /**
         * 根据入住时间或车辆入场时间计算优惠券的生效时间范围
         *
         * @param coupon 优惠券对象
         */
        override fun onCouponChosen(coupon: HotelCouponObject.HotelCouponItem?) {
            // Null or unselected coupons are left untouched.
            if (coupon != null && coupon.isSelect) {
                val startLimit: Int
                val endLimit: Int
                val startMillis: Long
                if (shouldIntercept()) {
                    startLimit = getStartLimit()
                    endLimit = getEndLimit()
                    // customData() is parsed with DATE_MINUTE_FORMAT into milliseconds, and
                    // dividing by 1000 gives seconds, e.g. 1,700,000,000,000 ms is stored as
                    // 1,700,000,000.
                    val checkInTimeLong = DateUtils.parseMillis(DateUtils.DATE_MINUTE_FORMAT, customData())
                    coupon.checkInTime = (checkInTimeLong / 1000).toInt()
                    // 入住时间的毫秒时间戳
                    startMillis = checkInTimeLong
                } else {
                    // 使用车辆入场时间（秒）
                    val carInSeconds = customValue()
                    val carInTime = carInSeconds.toInt()
                    // A value of -1 marks a missing entry time, so the method returns early and
                    // carInTime on the coupon is not changed.
                    if (carInTime == -1) {
                        // 未填写入场时间时清空生效时间
                        coupon.setStartTimeToEndTime("")
                        return
                    } else {
                        // Car-entry mode uses 0 as the start offset and getCheckInLimit() as the
                        // end, whereas check-in mode takes both from getStartLimit and
                        // getEndLimit.
                        startLimit = 0
                        endLimit = getCheckInLimit()
                        coupon.carInTime = carInTime
                        // Seconds are scaled to milliseconds, e.g. 1,700,000,000 becomes
                        // 1,700,000,000,000.
                        startMillis = carInSeconds * 1000
                    }
                }

                // 计算并设置优惠券可使用时间
                val startToEnd = DateUtils.formatTimeRange(appContext, startMillis, startLimit, endLimit, coupon.day)
                // formatTimeRange combines the start millis, both limits and coupon.day into the
                // string stored on the coupon.
                coupon.setStartTimeToEndTime(startToEnd)
            }

        }

        override fun onSendClicked() {
            val plate = vplNum
            // An empty plate stops the send with a toast before any other check.
            if (TextUtils.isEmpty(plate)) {
                showToast(getString2(R.string.vpl_num_not_complete))
                return
            }
            // 不按入住时间计算时，必须先填写入场时间
            if (!shouldIntercept() && customValue().toInt() == -1) {
                showToast(context.getString(R.string.fill_in_car_in_time))
                return
            }

            val dialogMessage = context.getString(R.string.confirm_send_coupon_s_vpl, plate)
            // If getItem returns null for the selected position, the click ends silently with no
            // dialog.
            val coupon = adapterInternal.getItem(getSelectedPosition())
            if (coupon != null) {
                // issueVplCoupon runs only from the dialog's confirm action, using the plate read
                // when the button was clicked.
                showConfirmDialog(dialogMessage) {
                    issueVplCoupon(coupon, plate)
                }
            }
        }

        override fun onSendSuccess(link: String?) {

            // Only the SEND_HOTEL_VPL_COUPON_SUCCESS code is posted, so subscribers on the event
            // bus can react to the send.
            EventBusHelper.post(EventMessage<Any>(EventCode.SEND_HOTEL_VPL_COUPON_SUCCESS))
        }
    }
}
