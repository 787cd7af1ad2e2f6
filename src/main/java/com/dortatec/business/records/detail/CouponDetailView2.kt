/*
 * Defines a view contract for showing one coupon's detail record, plus an abstract base that does
 * the rendering. The base first binds every widget in initDialog, then showCouponDetail copies
 * fields of a CouponDetailObject into them, passing plate, state, validity, send mode, parking
 * records and memo through CouponViewHelper. Several rows are shown only for certain extend and
 * coupon types, so the same screen serves more than one coupon kind. initDialog must run before
 * showCouponDetail, because every widget field is lateinit.
 */
package com.dortatec.business.records.detail

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dortatec.business.R
import com.dortatec.business.base.LoadingView
import com.dortatec.business.coupon.common.CouponFormatter
import com.dortatec.business.supports.CouponViewHelper
import com.dortatec.business.supports.DateUtils
import com.dortatec.business.supports.setVisible
import com.dortatec.business.widget.CouponExtTypeView
import com.dortatec.business.widget.TitleTextView
import com.dortatec.sdk.coupon.coupon.CouponType
import com.dortatec.sdk.coupon.coupon.ExtendType
import com.dortatec.sdk.coupon.coupon.statistics.CouponDetailObject

interface CouponDetailView2 : LoadingView {

    /**
     * 展示优惠券明细信息
     */
    fun showCouponDetail(couponDetail: CouponDetailObject)

    /**
     * 优惠券明细界面实现
     */
    abstract class CouponDetailViewBase : LoadingView.LoadingViewImpl(), CouponDetailView2 {

        // All widget fields are assigned only in initDialog; reading any of them earlier throws
        // UninitializedPropertyAccessException.
        private lateinit var mPlateNumber: TextView
        private lateinit var mValue: TextView
        private lateinit var mTag: CouponExtTypeView
        private lateinit var mSendMan: TitleTextView
        private lateinit var mValidityTime: TitleTextView
        private lateinit var mState: TextView
        private lateinit var mMemo: TextView
        private lateinit var mSendMode: TitleTextView
        private lateinit var mSendTime: TitleTextView
        private lateinit var mPeriodValidity: TitleTextView
        private lateinit var mMemos: View
        private lateinit var outInRecordContainer: LinearLayout
        private lateinit var time_duration: TitleTextView
        private lateinit var deduction_num: TitleTextView
        private lateinit var deductioned_num: TitleTextView

        override fun initDialog(container: Activity) {
            // The superclass setup runs first, and only then are this screen's widgets looked up
            // in the activity's already inflated layout.
            super.initDialog(container)
            mPlateNumber = container.findViewById(R.id.plate_number)
            mTag = container.findViewById(R.id.extendType)
            mValue = container.findViewById(R.id.coupon_value)
            mValidityTime = container.findViewById(R.id.validity_time)
            mSendMan = container.findViewById(R.id.send_man)
            mState = container.findViewById(R.id.state)
            mSendMode = container.findViewById(R.id.send_mode)
            mSendTime = container.findViewById(R.id.send_time)
            mMemos = container.findViewById(R.id.memos)
            mMemo = container.findViewById(R.id.memo)
            outInRecordContainer = container.findViewById(R.id.out_in_record_container)
            mPeriodValidity = container.findViewById(R.id.period_of_validity)
            time_duration = container.findViewById(R.id.time_duration)
            deduction_num = container.findViewById(R.id.deduction_num)
            deductioned_num = container.findViewById(R.id.deductioned_num)
        }

        // Fills the widgets bound in initDialog, so it must only be called after that method has
        // run.
        override fun showCouponDetail(couponDetail: CouponDetailObject) {
            val viewer = CouponViewHelper
            viewer.setPlate(mPlateNumber, couponDetail.vpl)
            viewer.setStateText(mState, couponDetail.status)

            // The displayed value is formatted from both the coupon type and the face value, not
            // from the face value alone.
            val value = CouponFormatter.formatValue(couponDetail.type, couponDetail.faceValue)
            if (couponDetail.type == CouponType.PERIOD) {
                mValue
            } else {
                mValue
            }.setText(value)

            mTag.setExtendType(couponDetail.extendType)
            viewer.setValidity(mValidityTime, couponDetail.startTime, couponDetail.endTime)
            // The period-of-validity row is considered only for PREDEFINED coupons, and its value
            // is written only when hideIfEmpty returns false for availableTime.
            if (ExtendType.PREDEFINED == couponDetail.extendType) {
                if (!viewer.hideIfEmpty(mPeriodValidity, couponDetail.availableTime)) {
                    mPeriodValidity.setValue(couponDetail.availableTime)
                }
            }
            mSendMan.setValue(couponDetail.sendPeople)
            viewer.setSendMode(mSendMode, couponDetail.mode)
            // The send time is rendered with DateUtils.SLASH_DATE_MINUTE_FORMAT rather than shown
            // raw.
            mSendTime.setValue(DateUtils.format(DateUtils.SLASH_DATE_MINUTE_FORMAT, couponDetail.sendTime))
            // The three deduction rows apply only when the coupon is both PREDEFINED and PERIOD;
            // they are made visible before their values are set, and the counts are converted with
            // toString.
            if (couponDetail.extendType == ExtendType.PREDEFINED && couponDetail.type == CouponType.PERIOD) {
                time_duration.setVisible(true)
                deduction_num.setVisible(true)
                deductioned_num.setVisible(true)
                time_duration.setValue(couponDetail.deduction_time)
                deduction_num.setValue(couponDetail.deductionSheet.toString())
                deductioned_num.setValue(couponDetail.countDeductionSheet.toString())
            } else {
                // Any other combination hides the rows with GONE, so they take no space in the
                // layout.
                time_duration.setVisibility(View.GONE)
                deduction_num.setVisibility(View.GONE)
                deductioned_num.setVisibility(View.GONE)
            }
            // Parking in/out records are rendered into outInRecordContainer, with null passed as
            // the second argument.
            viewer.fillParkingInfos(outInRecordContainer, null, couponDetail.parkingInfos)
            // The memo helper gets the whole detail object and the send-time row, not just the
            // memo text.
            viewer.showCouponMemo(mMemos, mMemo, couponDetail, mSendTime)
        }
    }
}
