/*
 * Runs the QR-code coupon screen. An anonymous view object passes send-mode reloads and
 * coupon-recycle requests to a presenter, and that presenter is built around the same view.
 * onCreate sets the title bar and a tips button that opens a message dialog, then sets the layout
 * before calling the view's initDialog. From the second resume on, each resume reloads the list
 * with the send mode saved in preferences. onDestroy drops the presenter's subscriptions.
 */
package com.dortatec.business.accounts.qrcode

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.dortatec.business.R
import com.dortatec.business.app.PrefKeys.AppConfigStore
import com.dortatec.business.base.BaseActivity
import com.dortatec.business.supports.UserPreferences
import com.dortatec.business.widget.ActionListener
import com.dortatec.business.widget.MessageDialogFragment

class QRCodeCouponActivity : BaseActivity() {

    private val view = object : QRCodeCouponView.Base() {
        override fun getHostActivity(): Activity {
            return this@QRCodeCouponActivity
        }

        override fun setSendMode(mode: QRSendMode) {
            presenter.sendMode(mode)
        }

        override fun recycleCoupon(verification: String?) {
            presenter.returnOverage(verification)
        }
    }

    /**
     * The view's overrides read this field only when they are called, so it is fine that it is
     * declared after the view.
     */
    private val presenter: QRCodePresenter = QRCodePresenter.QRCodePresenterImpl(view)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showBackIcon()
        setTitle(R.string.account_qrcoode_coupon)
        titleBar.setRightButton(R.mipmap.icon_tips_white, object : View.OnClickListener {
            override fun onClick(v: View) {
                val dialog = MessageDialogFragment.builder(this@QRCodeCouponActivity)
                        .setTitle("提示")
                        .setMessage("可将二维码发券中剩余的额度回收至商户账户中")
                        .setPositiveButton("确定", object : ActionListener {
                            override fun onAction() {

                            }
                        })
                        .build()

                dialog.show(supportFragmentManager)
            }

        })
        setContentView(R.layout.layout_simple_refresh_load)
        view.initDialog(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.unsubscribeAll()
    }

    private var isFirstResume = true

    override fun onResume() {
        super.onResume()
        // Skip the first resume; afterwards reload with the saved send mode
        if (!isFirstResume) {
            // A saved value of 1 gives SAFE. A missing key falls back to QUICK.type, which is 0,
            // and so gives QUICK.
            view.setSendMode(QRSendMode.fromType(UserPreferences.getInt(AppConfigStore.qrSendModeKey(), QRSendMode.QUICK.type)))
        }
        isFirstResume = false
    }
}
