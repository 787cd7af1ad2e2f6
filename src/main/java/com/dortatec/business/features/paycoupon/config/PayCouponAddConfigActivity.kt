/*
 * Screen for adding a pay coupon configuration. The anonymous view forwards submitted parameters
 * to the presenter, which sends them to the server, and onDestroy releases the presenter's
 * subscriptions.
 */
package com.dortatec.business.features.paycoupon.config

import android.app.Activity
import android.os.Bundle

import com.dortatec.business.R
import com.dortatec.business.base.BaseActivity
import com.dortatec.sdk.coupon.feature.params.QrPayCouponSetParams

class PayCouponAddConfigActivity : BaseActivity() {

  private val view: PayCouponConfigView = object : PayCouponConfigView.PayCouponConfigViewImpl() {
    override fun getHostActivity(): Activity {
      return this@PayCouponAddConfigActivity
    }

    override fun submitParams(params: QrPayCouponSetParams) {
      presenter.submit(params)
    }
  }
  /**
   * Initialised after view, which it receives; view reads presenter only inside submitParams, so
   * presenter is already set whenever that runs.
   */
  private val presenter = PayCouponAddContract.PayCouponAddPresenter(view)

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    showBackIcon()
    title = getString(R.string.add_config)
    setContentView(R.layout.activity_pay_coupon_add)
    // Runs after setContentView, so the layout is in place when the view binds to it.
    view.initDialog(this)
  }

  override fun onDestroy() {
    super.onDestroy()
    presenter.unsubscribeAll()
  }
}
