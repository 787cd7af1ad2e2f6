/*
 * Runs a QR code screen by wiring a CouponQRCodeView.QRCodeViewBase callback to a
 * QRCodeContract.QRCodePresenter. The callback sends view events such as coupon numbers, record
 * loads, dynamic QR requests, continue and reconnect to the presenter, and lets the view read the
 * host activity, set its title and check the lock flag. While `locked` is true, the title-bar back
 * button and the system back key do nothing. The right title button flips the lock only after
 * QRLockDialog reports success. On destroy the presenter drops its subscriptions and disconnects.
 */
package com.dortatec.business.coupon.qrcode

import android.app.Activity
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import com.dortatec.business.R
import com.dortatec.business.base.BaseActivity
import com.dortatec.business.supports.ToastUtils.showToast

/**
 * 创建二维码
 */
class QRCodeCreateActivity : BaseActivity() {

    /**
     * Shared lock state, exposed to the view through isBusy() and checked by both exit paths.
     */
    private var locked: Boolean = false

    private val viewCallback = object : CouponQRCodeView.QRCodeViewBase() {

        override fun getHostActivity(): Activity {
            return this@QRCodeCreateActivity
        }

        override fun isBusy(): Boolean {
            return locked
        }

        override fun setTitle(title: String) {
            this@QRCodeCreateActivity.title = title
        }

        override fun setTitleResource(resId: Int) {
            this@QRCodeCreateActivity.setTitle(resId)
        }

        override fun showCouponNumber(number: String?) {
            // The `!!` throws if the view passes a null number.
            presenter.showQRCode(applicationContext, number!!)
        }

        override fun loadRecord(number: String) {
            presenter.loadCouponRecord(number)
        }

        override fun showDynamicQR(account: String?, platform: String?) {
            presenter.connect(account, platform)
        }

        override fun sendContinue(id: String?) {
            presenter.requestCoupon(id)
        }

        override fun reconnect() {
            presenter.reconnect()
        }
    }

    /**
     * Property initializers run in declaration order, so viewCallback must stay above this line or
     * the presenter would receive null.
     */
    private val presenter: QRCodeContract = QRCodeContract.QRCodePresenter(viewCallback)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qrcode_create)
        // Runs after setContentView so the dialogs can be built against the inflated layout.
        viewCallback.initDialog(this)
        titleBar.setLeftButton(R.mipmap.icon_back, object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!locked) {
                    finish()
                }
            }
        })
        titleBar.setRightButton(R.mipmap.ic_lock_out, LockClickListener(this))
    }


    private class LockClickListener internal constructor(private val activity: QRCodeCreateActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            val dialog = QRLockDialog()
            QRLockDialog.show(activity as AppCompatActivity, dialog)
            dialog.setOnSuccessListener {
                activity.locked = !activity.locked
                // Passes this same listener back in, so the next tap opens the dialog again and
                // toggles the lock in the other direction.
                activity.titleBar.setRightButton(if (activity.locked) com.dortatec.business.R.mipmap.ic_lock_on else com.dortatec.business.R.mipmap.ic_lock_out, this)
                showToast(activity, if (activity.locked) "锁定成功" else "解锁成功")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unsubscribes first, then disconnects the presenter's connection.
        presenter.unsubscribeAll()
        presenter.disconnect()
    }

    override fun onBackPressed() {
        if (!locked) {
            super.onBackPressed()
        }
    }
}
