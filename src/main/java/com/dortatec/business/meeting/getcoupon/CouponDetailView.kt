/*
 * Binds the coupon detail screen: initDialog looks up the widgets in the host Activity and then
 * asks for the record named by the intent's "id" extra. showCouponDetail fills those widgets from
 * a CouponDetailObject. Subclasses supply loadCouponDetail, and initDialog must run before
 * showCouponDetail, or the lateinit fields throw UninitializedPropertyAccessException.
 */
package com.dortatec.business.meeting.getcoupon

import android.app.Activity
import android.widget.LinearLayout
import android.widget.TextView
import com.dortatec.business.R
import com.dortatec.business.base.LoadingView
import com.dortatec.business.supports.CouponViewHelper
import com.dortatec.business.supports.getString2
import com.dortatec.business.widget.TitleTextView
import com.dortatec.sdk.coupon.coupon.statistics.CouponDetailObject

interface CouponDetailView : LoadingView {

    fun showCouponDetail(detail: CouponDetailObject)

    fun loadCouponDetail(id: Long)

    abstract class CouponDetailViewBase : LoadingView.LoadingViewImpl(), CouponDetailView {

        private lateinit var plateNumber: TextView
        private lateinit var state: TextView
        private lateinit var sendMode: TitleTextView
        private lateinit var validityTime: TitleTextView
        private lateinit var sendTime: TitleTextView
        private lateinit var realReduce: TitleTextView
        private lateinit var outInRecordContainer: LinearLayout

        override fun initDialog(container: Activity) {
            super.initDialog(container)
            plateNumber = container.findViewById(R.id.plate_number)
            state = container.findViewById(R.id.state)
            validityTime = container.findViewById(R.id.validity_time)
            sendMode = container.findViewById(R.id.send_mode)
            realReduce = container.findViewById(R.id.real_reduce)
            sendTime = container.findViewById(R.id.send_time)
            outInRecordContainer = container.findViewById(R.id.out_in_record_container)
            // Widgets are bound first so they exist before any result can arrive; a missing extra
            // reads as 0.
            loadCouponDetail(hostActivity.intent.getLongExtra("id", 0))
        }

        // Each widget is set through CouponViewHelper except sendMode and sendTime, which are
        // assigned directly.
        override fun showCouponDetail(couponDetail: CouponDetailObject) {
            CouponViewHelper.setPlate(plateNumber, couponDetail.vpl)
            CouponViewHelper.setStateText(state, couponDetail.status)
            // The mode row always shows the meeting-mode string, whatever the record holds.
            sendMode.value = getString2(R.string.coupon_mode_meeting)
            CouponViewHelper.setValidity(validityTime,
                    couponDetail.recordStartTime,
                    couponDetail.recordEndTime)
            sendTime.value = com.dortatec.business.supports.DateUtils.format(com.dortatec.business.supports.DateUtils.SLASH_DATE_MINUTE_FORMAT, couponDetail.sendTime)
            CouponViewHelper.setRealReduce(realReduce, couponDetail)
            // parkingInfos are filled into outInRecordContainer, with null passed as the second
            // argument.
            CouponViewHelper.fillParkingInfos(outInRecordContainer, null, couponDetail.parkingInfos)
        }
    }
}
