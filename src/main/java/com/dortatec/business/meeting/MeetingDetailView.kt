/*
 * Displays one meeting's details and a bottom sheet of actions for it. `showMeetingDetail` stores
 * the detail and `bindDetail` fills the views and starts the QR loading; `shareImage` later marks
 * the QR view complete. A completed QR view is what lets the screenshot action proceed.
 * `initDialog` must run before any other method, because it assigns the lateinit views and builds
 * the sheet. Call `setMeetingStatus` before `initDialog`, because the sheet reads the status only
 * once, when it is built.
 */
package com.dortatec.business.meeting

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.support.design.widget.BottomSheetDialog
import android.view.View
import android.widget.TextView

import com.github.lanvetix.next.widget.NextToast
import com.dortatec.business.Formats
import com.dortatec.business.R
import com.dortatec.business.base.LoadingView
import com.dortatec.business.base.qrcode.QrCodeShareTarget
import com.dortatec.business.meeting.getcoupon.GetCouponRecordActivity
import com.dortatec.business.supports.ScreenShotSaver
import com.dortatec.business.supports.UserPreferences
import com.dortatec.business.supports.dpToPx
import com.dortatec.business.supports.getString2
import com.dortatec.business.supports.setVisible
import com.dortatec.business.widget.ProgressImageView
import com.dortatec.sdk.coupon.coupon.CouponType
import com.dortatec.sdk.coupon.user.login.Role
import com.dortatec.sdk.coupon.user.meeting.MeetingDetailObject
import com.dortatec.sdk.coupon.user.meeting.MeetingStatus

interface MeetingDetailView : QrCodeShareTarget {

    fun showMeetingDetail(meetingDetail: MeetingDetailObject?)

    /**
     * Holds every view reference and the sheet; subclasses supply the `LoadingView` host
     * behaviour.
     */
    abstract class MeetingDetailViewImpl : LoadingView.LoadingViewImpl(), MeetingDetailView {

        private lateinit var bottomDialog: BottomSheetDialog
        private lateinit var qrCodeView: ProgressImageView
        private lateinit var themeView: TextView
        private lateinit var startTimeView: TextView
        private lateinit var endTimeView: TextView
        private lateinit var addressView: TextView
        private lateinit var memosView: TextView
        private lateinit var remainCouponView: TextView
        private lateinit var shotView: View
        private lateinit var rootView: View
        private lateinit var limitCarView: TextView
        private lateinit var couponTypeView: TextView
        private lateinit var createManView:TextView
        // Last non-null detail shown; the sheet's click handlers read it, so before any detail
        // arrives they pass a null id or extra.
        private var mMeetingDetail: MeetingDetailObject? = null
        // Defaults to `ALL`; only `OFF` changes the sheet, and only if set before `setupDialog`
        // runs.
        private var mMeetingStatus: MeetingStatus = MeetingStatus.ALL

        @SuppressLint("SetTextI18n")
        private fun bindDetail(detail: MeetingDetailObject) {
            // The QR view stays in its loading state until `shareImage` supplies a bitmap; the
            // save button checks this.
            qrCodeView.showLoading()
            shareText(hostActivity, detail.qrCode)
            themeView.text = hostActivity.getString(R.string.meeting_theme_detail, detail.title)
            startTimeView.text = hostActivity.getString(R.string.meeting_detail_stime, Formats.formatMinute(detail.validbtime))
            endTimeView.text = hostActivity.getString(R.string.meeting_detail_etime, Formats.formatMinute(detail.validetime))
            addressView.text = hostActivity.getString(R.string.meeting_detail_address, detail.address)
            // `TIME` selects the time label; every other type falls back to the period label.
            val couponType = getString2(if (detail.type == CouponType.TIME) R.string.coupon_time else R.string.coupon_period)
            // Only hotel meeting managers get these two rows made visible; for other roles their
            // visibility stays as the layout defines it.
            if(UserPreferences.getRole() == Role.HOTEL_MEETING_MANAGER) {
                couponTypeView.setVisible(true)
                createManView.setVisible(true)
                val couponTypeFormat = getString2(R.string.meeting_coupon_type)
                couponTypeView.text = String.format(couponTypeFormat,couponType)
                val createMan:String = getString2(R.string.meeting_create_man)
                createManView.text = String.format(createMan,detail.createMan)
            }
            // Empty memos hide the row, so no bare label is shown.
            if (detail.memos.isEmpty()) {
                memosView.visibility = View.GONE
            } else {
                memosView.visibility = View.VISIBLE
                memosView.text = hostActivity.getString(R.string.meeting_detail_memos) + detail.memos
            }

            // For example, `overage` 3 and `cLimit` 10 append "3/10" to the remaining-coupon
            // label.
            remainCouponView.text = getString2(R.string.remain_coupon) + detail.overage + "/" + detail.cLimit
            var limitCar = "全部车辆"
            // Only the value 1 switches to the in-site vehicles label; any other value keeps the
            // all-vehicles label.
            if(detail.limitCar == 1){
                limitCar = "场内车辆"
            }
            limitCarView.text = "领券车辆：" + limitCar
        }

        // Modifying a meeting is allowed only when the stored coupon types include `PERIOD`.
        private fun hasPeriodPermission(): Boolean {
            return UserPreferences.getStoredCouponTypes().contains(CouponType.PERIOD);
        }

        // Builds the sheet once; handlers read `mMeetingDetail` at click time, but
        // `mMeetingStatus` only here.
        private fun setupDialog() {
            bottomDialog = BottomSheetDialog(hostActivity)
            bottomDialog.setContentView(R.layout.bottom_dialog_view)
            bottomDialog.findViewById<View>(R.id.cancel)?.setOnClickListener { bottomDialog.dismiss() }
            // The record screen gets the meeting id under "meeting_id".
            bottomDialog.findViewById<View>(R.id.get_coupon_record)?.setOnClickListener {
                com.github.lanvetix.fast.app.ActivityStarter.start(hostActivity, GetCouponRecordActivity::class.java) { intent ->
                    intent.putExtra("meeting_id", mMeetingDetail?.id)
                }
                bottomDialog.dismiss()
            }
            //保存截图
            val shotButton = bottomDialog.findViewById<View>(R.id.save)
            //修改活动
            val modifyButton = bottomDialog.findViewById<View>(R.id.modify_meeting)
            shotButton?.setOnClickListener {
                // Saving waits for the QR bitmap, so the captured `shotView` contains the code;
                // until then only a toast is shown.
                if (qrCodeView.isComplete) {
                    ScreenShotSaver.shoot(hostActivity, shotView)
                    bottomDialog.dismiss()
                } else {
                    showToast(getString2(R.string.pic_loading))
                }
            }
            modifyButton?.setOnClickListener {
                // On success it opens the attend screen with the whole detail and finishes the
                // host activity, so this detail screen is not left behind it.
                if(hasPeriodPermission()) {
                    com.github.lanvetix.fast.app.ActivityStarter.start(hostActivity, AttendMeetingActivity::class.java) { intent ->
                        intent.putExtra("meetingDetail", mMeetingDetail)
                    }
                    bottomDialog.dismiss()
                    hostActivity.finish()
                }else{
                    NextToast.fail(hostActivity).showResource(R.string.no_period_permission)
                }
            }
            //像截图和活动已过期，不能修改活动
            if (mMeetingStatus == MeetingStatus.OFF) {
                // `root!!` throws if the layout lacks `dialog_root`; the height is shrunk to 105dp
                // to fit the remaining buttons.
                val root = bottomDialog.findViewById<View>(R.id.dialog_root)
                val rootParams = root!!.layoutParams
                rootParams.height = dpToPx(105f).toInt()
                root.layoutParams = rootParams
                shotButton?.visibility = View.GONE
                modifyButton?.visibility = View.GONE
            }
        }

        // The parent setup runs first, then the views are found, and the sheet is built last.
        override fun initDialog(activity: Activity) {
            super.initDialog(activity)
            // Views looked up here are assigned without a null check
            @Suppress("UNCHECKED_CAST")
            fun <T> find(id: Int): T = activity.findViewById<View>(id) as T
            qrCodeView = find(R.id.qr_code)
            shotView = find(R.id.screen_view)
            themeView = find(R.id.theme)
            startTimeView = find(R.id.start_time)
            endTimeView = find(R.id.end_time)
            remainCouponView = find(R.id.remaining_coupon)
            memosView = find(R.id.memos)
            addressView = find(R.id.address)
            rootView = find(R.id.root_view)
            limitCarView = find(R.id.tv_limit_car)
            couponTypeView =  activity.findViewById(R.id.coupon_type)
            createManView =  activity.findViewById<TextView>(R.id.create_man)
            setupDialog()
        }

        // Receives the QR bitmap and ends the loading state, which enables the save action.
        override fun shareImage(bitmap: Bitmap) {
            qrCodeView.setComplete(bitmap)
        }

        // A null detail only shows a toast; the previously stored detail and views stay unchanged.
        override fun showMeetingDetail(detail: MeetingDetailObject?) {
            if (null == detail) {
                showToast(getString2(R.string.no_data))
                return
            }
            mMeetingDetail = detail
            bindDetail(detail)
        }

        fun setMeetingStatus(meetingStatus: MeetingStatus) {
            mMeetingStatus = meetingStatus
        }

        // Requires `initDialog` to have built the sheet, otherwise the lateinit access throws.
        fun toggleDialog() {
            if (bottomDialog.isShowing) {
                bottomDialog.dismiss()
            } else {
                bottomDialog.show()
            }
        }

        // Dismisses only when showing, so it can be called at any time after `initDialog`.
        fun dismissDialog() {
            if (bottomDialog.isShowing) {
                bottomDialog.dismiss()
            }
        }


    }
}
