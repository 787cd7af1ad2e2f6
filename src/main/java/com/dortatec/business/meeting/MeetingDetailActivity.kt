/*
 * Shows one meeting's detail. The id and status arrive as intent extras under the same keys that
 * MeetingFragmentAdapter writes. One anonymous callback acts as the view for both the detail
 * presenter and the QR code presenter. Each resume reinstalls the title-bar more button and
 * reloads the detail. onDestroy dismisses the dialog, unsubscribes and clears ScreenShotSaver's
 * cached bitmap.
 */
package com.dortatec.business.meeting

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.dortatec.business.R
import com.dortatec.business.base.RequestPermissionActivity
import com.dortatec.business.base.qrcode.QrCodePresenter
import com.dortatec.business.base.qrcode.QrCodeShareTarget
import com.dortatec.business.supports.ScreenShotSaver
import com.dortatec.sdk.coupon.user.meeting.MeetingStatus

class MeetingDetailActivity : RequestPermissionActivity() {

    /**
     * Stays -1 when the intent carries no meeting_id extra, and that value is then passed to
     * loadMeetingDetail unchanged.
     */
    private var meetingId: Long = -1
    private var status: MeetingStatus = MeetingStatus.ALL

    private val callback = object : MeetingDetailView.MeetingDetailViewImpl(),
            QrCodeShareTarget {

        override fun getHostActivity(): Activity {
            return detailHost
        }

        private val detailHost: MeetingDetailActivity
            get() = this@MeetingDetailActivity

        // Sharing is delegated to the QR code presenter, which receives this same callback as its
        // target.
        override fun shareText(context: Context, content: String) {
            qrcodeView.shareQrCode(context, content)
        }

        fun setupDialog() {
            titleBar.setRightButton(R.mipmap.nav_more) { this.toggleDialog() }
        }
    }
    private val qrcodeView: QrCodePresenter = QrCodePresenter.QrCodePresenterImpl(callback)
    private val detailPresenter: MeetingDetailPresenter.MeetingDetailPresenterImpl = MeetingDetailPresenter.MeetingDetailPresenterImpl(callback)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_meeting_detail)
        showBackIcon()
        setTitle(R.string.meeting_detail)
        meetingId = intent.getLongExtra("meeting_id", -1)
        // A missing status extra reaches fromType as -1.
        status = MeetingStatus.fromType(intent.getIntExtra("status", -1))
        callback.setMeetingStatus(status)
        callback.initDialog(this)
    }

    override fun onResume() {
        super.onResume()
        callback.setupDialog()
        detailPresenter.loadMeetingDetail(meetingId)
    }

    override fun onDestroy() {
        super.onDestroy()
        callback.dismissDialog()
        detailPresenter.unsubscribeAll()
        ScreenShotSaver.clearCachedBitmap()
    }
}
