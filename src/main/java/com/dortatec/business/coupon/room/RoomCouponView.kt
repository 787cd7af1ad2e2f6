/*
 * Defines the room coupon sending flow on top of the generic hotel coupon list. onSendClicked
 * validates the room number and asks for confirmation before handing the selected coupon to
 * sendRoomCoupon. onSendSuccess opens the success screen with the link, the coupon's time range
 * and the room. onCouponChosen fills in the selected coupon's time range when check-in/out mode
 * applies. The room number, the mode and the room time come from getRoomNum, shouldIntercept and
 * customData, which subclasses supply.
 */
package com.dortatec.business.coupon.room

import android.text.TextUtils
import com.github.lanvetix.fast.app.ActivityStarter
import com.dortatec.business.R
import com.dortatec.business.coupon.generic.HotelCouponListView
import com.dortatec.business.hotel.coupon.HotelSendCouponSuccessActivity
import com.dortatec.business.supports.DateUtils
import com.dortatec.business.supports.getString2
import com.dortatec.sdk.coupon.hotel.HotelCouponObject

/**
 * ┌────────────────────────────────────
 * ├                  房间发券
 * ├────────────────────────────────────
 */
interface RoomCouponView : HotelCouponListView {

    /**
     * 发送优惠券
     */
    fun sendRoomCoupon(couponItem: HotelCouponObject.HotelCouponItem, roomNum: String)

    fun getRoomNum(): String

    abstract class RoomCouponViewBase : HotelCouponListView.AbstractHotelCouponListView(), RoomCouponView {

        override fun onSendSuccess(link: String?) {
            ActivityStarter.start(hostActivity, HotelSendCouponSuccessActivity::class.java){ intent ->
                intent.putExtra("link", link)
                // The selected coupon is read again here, so its range must still be set when the
                // success screen opens.
                val item: HotelCouponObject.HotelCouponItem? = adapterInternal.getItem(getSelectedPosition())
                val startToEnd: String?  = item?.startTimeToEndTime
                intent.putExtra("start_to_end", startToEnd)
                intent.putExtra("room_num", getRoomNum())
            }
        }

        override fun getCouponType(): Boolean = false

        override fun onSendClicked() {
            val room = getRoomNum()
            // For example, "" shows room_num_not_null, "12" shows room_num_at_least_three, and
            // "305" with a selected coupon opens the confirm dialog. With no coupon selected,
            // nothing is shown.
            val msg = if (TextUtils.isEmpty(room)) {
                //没写房号
                getString2(R.string.room_num_not_null)
            }else if(room.length < 3){
                 hostActivity.getString(R.string.room_num_at_least_three)
            }else{
                //确认发送信息
                val item: HotelCouponObject.HotelCouponItem? = adapterInternal.getItem(getSelectedPosition())
                item?.let {
                    // An empty range adds nothing to the confirmation text.
                    val startToEndString = if (TextUtils.isEmpty(item.startTimeToEndTime)) ""
                    else hostActivity.getString(R.string.confirm_send_coupon_time_s, item.startTimeToEndTime)
                    showConfirmDialog("${hostActivity.getString(R.string.confirm_send_hotel_s, room)}$startToEndString") {
                        sendRoomCoupon(item, room)
                    }
                }
                // Returning here skips the toast, which is only for invalid input.
                return
            }
            showToast(msg)
        }

        override fun onCouponChosen(item: HotelCouponObject.HotelCouponItem?) {
            // Only a selected item is updated. Outside check-in/out mode its range is cleared.
            if (item != null && item.isSelect) {
                if (!shouldIntercept()) {
                    item.startTimeToEndTime = ""
                } else {
                    var customTime = DateUtils.parseMillis(DateUtils.DATE_MINUTE_FORMAT, customData())
                    val formatRangeTime = DateUtils.formatTimeRange(appContext, customTime, getStartLimit(), getEndLimit(), item.day)
                    // Milliseconds are converted to seconds: 1700000000000 becomes 1700000000,
                    // which fits in an Int.
                    item.checkInTime = customTime.div(1000).toInt()
                    item.startTimeToEndTime = formatRangeTime
                }
            }
        }
    }
}
