/*
 * Shows the screen that appears after a coupon is sent, where the view callback shares content
 * through the QR code presenter. On destroy it posts a send-success event, drops the presenter's
 * subscriptions and clears the cached screenshot bitmap.
 */
package com.dortatec.business.hotel.coupon

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.dortatec.business.R
import com.dortatec.business.base.BaseActivity
import com.dortatec.business.base.qrcode.QrCodePresenter
import com.dortatec.business.supports.ScreenShotSaver

class HotelSendCouponSuccessActivity : BaseActivity() {

    private val viewCallback = object : RoomQrCodeView.RoomQrCodeViewImpl() {
        override fun getHostActivity(): Activity = this@HotelSendCouponSuccessActivity;

        override fun shareText(context: Context, content: String) {
            // The context parameter is ignored, and the application context is passed to the
            // presenter instead.
            this@HotelSendCouponSuccessActivity.presenter.shareQrCode(applicationContext, content)
        }
    }

    /**
     * This must stay below viewCallback, because property initializers run in order and the
     * callback has to exist when it is passed in.
     */
    private val presenter: QrCodePresenter = QrCodePresenter.QrCodePresenterImpl(viewCallback)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showBackIcon()
        title = getString(R.string.send_coupon_success)
        setContentView(R.layout.activity_hotel_send_coupon_success)
        viewCallback.initDialog(this);
    }

    override fun onDestroy() {
        // The event is posted before teardown, on every destroy of this activity.
        viewCallback.postSendSuccessEvent()
        super.onDestroy()
        presenter.unsubscribeAll()
        // Clearing the cached bitmap here frees it once this screen is gone.
        ScreenShotSaver.clearCachedBitmap()
    }
}
