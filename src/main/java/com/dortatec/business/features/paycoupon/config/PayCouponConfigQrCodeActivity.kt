/*
 * Activity that shows the QR code for one configuration record passed in the intent. The callback
 * view renders the record and sends share requests to QrCodePresenter, which is built with that
 * callback. onDestroy releases the presenter's subscriptions and clears the bitmap cached by
 * ScreenShotSaver.
 */
package com.dortatec.business.features.paycoupon.config

import android.app.Activity
import android.content.Context
import android.os.Bundle

import com.dortatec.business.R
import com.dortatec.business.base.RequestPermissionActivity
import com.dortatec.business.base.qrcode.QrCodePresenter
import com.dortatec.business.supports.ScreenShotSaver
import com.dortatec.business.widget.GenericActionBar
import com.dortatec.sdk.coupon.feature.parser.FeatureSetConfigObject

import kotlin.properties.Delegates

class PayCouponConfigQrCodeActivity : RequestPermissionActivity() {

    /**
     * Delegates.notNull throws if this is read before initActionBar assigns it, so getTitleBar
     * must not be called earlier.
     */
    private var mActionBar: GenericActionBar by Delegates.notNull()

    private val callback = object : CouponQrCodeView.CouponQrCodeViewImpl() {
        override fun getHostActivity(): Activity {
            return this@PayCouponConfigQrCodeActivity
        }

        override fun shareText(context: Context, content: String) {
            // The context argument is ignored; the host activity is passed instead.
            qrCodePresenter.shareQrCode(getHostActivity(), content)
        }

        override fun getTitleBar(): GenericActionBar {
            return mActionBar
        }
    }
    /**
     * Declared after callback, which it receives; callback reads qrCodePresenter only when
     * shareText is called, by which time it is set.
     */
    private val qrCodePresenter: QrCodePresenter = QrCodePresenter.QrCodePresenterImpl(callback)

    private fun initActionBar() {
        showBackIcon()
        title = getString(R.string.config_qr_code)
        mActionBar = titleBar
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContentView, so the title bar is captured before the layout is set.
        initActionBar()
        setContentView(R.layout.activity_pay_coupon_config_qr_code)
        callback.initDialog(this)
        // The "data" extra must be a RecordsBean; if it is missing or of another type, this cast
        // throws and the activity fails to start.
        val bean = intent.getSerializableExtra("data") as FeatureSetConfigObject.RecordsBean
        callback.showCouponDetail(bean)
    }


    override fun onDestroy() {
        super.onDestroy()
        qrCodePresenter.unsubscribeAll()
        ScreenShotSaver.clearCachedBitmap()
    }
}
