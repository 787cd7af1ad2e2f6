/*
 * Runs the screen for choosing the QR send mode. An anonymous binder sends saveSendMode to the
 * presenter's changeSendMode. onCreate sets the layout and title, asks the presenter to load user
 * info, then calls initDialog. onDestroy drops the presenter's subscriptions.
 */
package com.dortatec.business.accounts.qrcode

import android.app.Activity
import android.os.Bundle
import com.dortatec.business.R
import com.dortatec.business.base.BaseActivity

class QRCodeModeActivity : BaseActivity() {

    private val viewCallback = object : QrSendModeContract.QrSendModeBinder() {
        override fun getHostActivity(): Activity {
            return this@QRCodeModeActivity;
        }

        override fun saveSendMode(mode: QRSendMode) {
            presenter.changeSendMode(mode)
        }
    }

    private val presenter: QRCodeCouponPresenter = QRCodeCouponPresenter.DefaultPresenter(viewCallback)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qrode_mode)
        showBackIcon()
        setTitle(R.string.accounts_qrcode_mode)
        presenter.loadUserInfo()
        viewCallback.initDialog(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.unsubscribeAll()
    }
}
