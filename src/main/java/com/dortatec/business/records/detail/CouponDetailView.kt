/*
 * Displays a hotel coupon record's detail. CouponStatisticsPresenter fetches the data and calls
 * showDetail. initDialog binds each view once, and showDetail fills them from a
 * HotelRecordDetailObject. Most formatting is left to CouponViewHelper, and only a few plain
 * values are set directly.
 */
package com.dortatec.business.records.detail

import android.app.Activity
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dortatec.business.R
import com.dortatec.business.base.LoadingView
import com.dortatec.business.supports.CouponViewHelper
import com.dortatec.business.supports.DateUtils
import com.dortatec.business.widget.TitleTextView
import com.dortatec.sdk.coupon.coupon.statistics.HotelRecordDetailObject

interface CouponDetailView : LoadingView {

    fun showDetail(couponDetail: HotelRecordDetailObject)

    abstract class CouponDetailViewImpl : LoadingView.LoadingViewImpl(), CouponDetailView {

        private lateinit var plateNumber: TextView
        private lateinit var state: TextView
        private lateinit var name: TitleTextView
        private lateinit var roomNumber: TitleTextView
        private lateinit var validityTime: TitleTextView
        private lateinit var sendMan: TitleTextView
        private lateinit var sendMode: TitleTextView
        private lateinit var payMoney: TitleTextView
        private lateinit var payMode: TitleTextView
        private lateinit var sendTime: TitleTextView
        private lateinit var outInRecordContainer: LinearLayout
        private lateinit var memosContainer: RelativeLayout
        private lateinit var memo: TextView

        // Must run before showDetail, since every field is lateinit and unbound until here.
        override fun initDialog(container: Activity) {
            super.initDialog(container)
            plateNumber = container.findViewById(R.id.plate_number)
            state = container.findViewById(R.id.state)
            name = container.findViewById(R.id.name)
            roomNumber = container.findViewById(R.id.room_number)
            validityTime = container.findViewById(R.id.validity_time)
            sendMan = container.findViewById(R.id.send_man)
            sendMode = container.findViewById(R.id.send_mode)
            payMoney = container.findViewById(R.id.pay_money)
            payMode = container.findViewById(R.id.pay_mode)
            sendTime = container.findViewById(R.id.send_time)
            outInRecordContainer = container.findViewById(R.id.out_in_record_container)
            memosContainer = container.findViewById(R.id.memos_container)
            memo = container.findViewById(R.id.memo)
        }

        override fun showDetail(couponDetail: HotelRecordDetailObject) {
            CouponViewHelper.setPlate(plateNumber, couponDetail.vpl)
            CouponViewHelper.setStateText(state, couponDetail.status)
            // The name value is set only when hideIfEmpty returns false.
            if (!CouponViewHelper.hideIfEmpty(name, couponDetail.name)) {
                name.setValue(couponDetail.name)
            }
            // Room number and sender are set as received, with no empty check.
            roomNumber.setValue(couponDetail.roomNum)
            CouponViewHelper.setCouponValidity(validityTime, couponDetail)
            sendMan.setValue(couponDetail.sendMan)
            CouponViewHelper.setSendMode(sendMode, couponDetail.mode)
            // The send mode is passed along with the pay amount and pay method, so both are shown
            // according to how the coupon was sent.
            CouponViewHelper.setPayMoney(payMoney, couponDetail.payMoney, couponDetail.mode)
            CouponViewHelper.setPayMethod(payMode, couponDetail.payMethod, couponDetail.mode)
            // The timestamp is formatted with the slash date-and-minute pattern before display.
            sendTime.setValue(DateUtils.format(DateUtils.SLASH_DATE_MINUTE_FORMAT, couponDetail.sendTime))
            // Only parkingInfos is supplied, and the second argument is null.
            CouponViewHelper.fillParkingInfos(outInRecordContainer, null, couponDetail.parkingInfos)

            // Shares memosContainer and the memo text view with the helper, which receives the
            // whole record.
            CouponViewHelper.showStatisticsMemo(memosContainer, memo, couponDetail)
        }
    }
}
