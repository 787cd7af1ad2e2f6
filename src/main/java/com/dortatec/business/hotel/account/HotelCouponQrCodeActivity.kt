/*
 * Shows the stored coupon QR code. An anonymous HotelCouponQrCodeViewImpl owns the views, and its
 * shareText forwards content to a QrCodePresenter, which in turn holds that view.
 */
package com.dortatec.business.hotel.account

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.dortatec.business.R
import com.dortatec.business.base.RequestPermissionActivity
import com.dortatec.business.base.qrcode.QrCodePresenter
import com.dortatec.business.supports.ScreenShotSaver

class HotelCouponQrCodeActivity : RequestPermissionActivity() {


    /**
     * view is built before presenter, but shareText reads presenter only when initDialog calls it
     * in onCreate, and by then presenter is set.
     */
    private val view: HotelCouponQrCodeView = object : HotelCouponQrCodeView.HotelCouponQrCodeViewImpl() {
        override fun getHostActivity(): Activity {
            return this@HotelCouponQrCodeActivity
        }

        override fun shareText(context: Context, content: String) {
            presenter.shareQrCode(context, content)
        }

    }
    private val presenter: QrCodePresenter = QrCodePresenter.QrCodePresenterImpl(view)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val actionBar = titleBar
        view.setupActionBar(this, actionBar)
        setContentView(R.layout.activity_hotel_coupon_qr_code)
        // Runs after setContentView because it looks up the QR image and screenshot views in this
        // activity.
        view.initDialog(this)
    }


    override fun onDestroy() {
        super.onDestroy()
        presenter.unsubscribeAll()
        ScreenShotSaver.clearCachedBitmap()
    }
}
