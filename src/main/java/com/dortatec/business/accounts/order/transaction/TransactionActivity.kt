/*
 * Hosts paying for one order. start() launches it for a result, with the order in the
 * "order_history" extra. onCreate sets up the dialog and asks the presenter to load the payment
 * config. The callback is the view that the presenter drives: it hands over this activity and
 * sends pay requests back to presenter.pay, so the two refer to each other. When a child started
 * with request code 346 returns success, this activity reports RESULT_TRANSACTION_DONE and closes.
 * The back key first closes an open pay window, then a loading indicator.
 */
package com.dortatec.business.accounts.order.transaction

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.KeyEvent
import android.view.Window
import com.dortatec.business.R
import com.dortatec.business.supports.Constants
import com.dortatec.sdk.coupon.order.OrderCreatePayType
import com.dortatec.sdk.coupon.order.OrderObject

class TransactionActivity : AppCompatActivity() {

    companion object {

        fun start(activity: Activity, order: OrderObject, requestCode: Int) {
            val intent: Intent = Intent(activity, TransactionActivity::class.java)
            intent.putExtra("order_history", order)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    private val callback = object : OrderPaymentView.OrderPaymentViewImpl() {

        override fun getHostActivity(): Activity {
            return this@TransactionActivity
        }

        override fun payOrder(orderNumber: String, payType: OrderCreatePayType) {
            presenter.pay(orderNumber, payType)
        }
    }

    /**
     * Declared after callback so that callback is already built when passed in; callback reads
     * presenter only when payOrder runs.
     */
    private val presenter: TransactionPresenter =
        TransactionPresenter.TransactionPresenterImpl(callback)

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        super.startActivityForResult(intent, requestCode)
        // Each launch and finish plays the matching transition after the normal call.
        com.github.lanvetix.fast.app.ActivityStarter.startTransition(this)
    }

    override fun startActivity(intent: Intent) {
        super.startActivity(intent)
        com.github.lanvetix.fast.app.ActivityStarter.startTransition(this)
    }

    override fun finish() {
        super.finish()
        com.github.lanvetix.fast.app.ActivityStarter.finishTransition(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when {
            // Any other request or result code goes to the default handling.
            requestCode == 346 && resultCode == Constants.ResultCode.success() -> {
                setResult(Constants.RESULT_TRANSACTION_DONE)
                finish();
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_transaction)
        // The dialog is set up before loadPayConfig, which calls showLoading on the callback at
        // once.
        callback.initDialog(this)
        presenter.loadPayConfig()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the request subscriptions the presenter added, once the activity is gone.
        presenter.unsubscribeAll()
    }

    override fun onResume() {
        super.onResume()
        // Registered again on every resume, including a return from another app.
        callback.registerWxCallback()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when {
            keyCode == KeyEvent.KEYCODE_BACK && callback.isPayWindowShowing() -> {
                callback.dismissPayWindow()
                // Consuming the key keeps the activity open while only the pay window closes.
                return true
            }
            keyCode == KeyEvent.KEYCODE_BACK && callback.isLoading() -> {
                // This case does not return, so after the loading indicator closes, the default
                // back handling still runs.
                callback.dismissLoading()
            }
        }
        return super.onKeyDown(keyCode, event)
    }
}
