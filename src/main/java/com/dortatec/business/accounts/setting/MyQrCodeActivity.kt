/*
 * Shows the user's QR code by pairing a ShareQrCodeViewBase bound to this activity with a
 * QrCodePresenterImpl that serves its share requests. On destroy it releases the presenter's
 * subscriptions and the cached screenshot bitmap.
 */
package com.dortatec.business.accounts.setting

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.dortatec.business.R
import com.dortatec.business.base.RequestPermissionActivity
import com.dortatec.business.base.qrcode.QrCodePresenter
import com.dortatec.business.supports.ScreenShotSaver
import com.dortatec.business.widget.GenericActionBar

class MyQrCodeActivity : RequestPermissionActivity() {

    private val qrCodeView = object : ShareQrCodeView.ShareQrCodeViewBase() {
        override fun getHostActivity(): Activity {
            return this@MyQrCodeActivity
        }

        override fun shareText(context: Context, content: String) {
            presenter.shareQrCode(getHostActivity().applicationContext, content)
        }

        override fun getActionBar(): GenericActionBar {
            return titleBar
        }

    }

    /**
     * Declared after qrCodeView because initializers run in order, and swapping them would hand
     * the presenter a null view. The view's shareText reads this field only at call time, by which
     * point it is set.
     */
    private val presenter: QrCodePresenter = QrCodePresenter.QrCodePresenterImpl(qrCodeView)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_qr_code)
        // initDialog starts QR generation, which calls shareText and so needs the presenter
        // already built.
        qrCodeView.initDialog(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.unsubscribeAll()
        ScreenShotSaver.clearCachedBitmap()
    }
}
