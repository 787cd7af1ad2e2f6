/*
 * Hosts the coupon detail screen, which asks the presenter for pay configuration once it is
 * created. The screen's view callbacks live in detailBase, and the presenter is built from it. The
 * two refer to each other: detailBase forwards payment requests to presenter.payCoupon, and the
 * presenter reports results back through detailBase. On creation, setup runs in this order: layout
 * and title, then the dialog, then the WeChat callback, then the config request.
 */
package com.dortatec.business.accounts.commodity.detail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.dortatec.business.R
import com.dortatec.business.base.BaseActivity
import com.dortatec.business.supports.Constants
import com.dortatec.sdk.coupon.order.OrderCreatePayType

class CommodityDetailActivity : BaseActivity() {

    companion object

    private val detailBase = object : CommodityDetailView.CommodityDetailBase() {
        override fun getHostActivity(): Activity = this@CommodityDetailActivity

        // Starts payment for the given coupon and method through the presenter.
        override fun showPayError(couponId: Int, method: OrderCreatePayType) {
            presenter.payCoupon(couponId, method)
        }

    }
    /**
     * Must come after detailBase because it is built from it. detailBase only reaches presenter
     * from callbacks, which run after both fields are set.
     */
    private val presenter: CommodityDetailPresenter = CommodityDetailPresenter.Impl(detailBase)

    private fun initView() {
        setTitle(R.string.title_coupon_detail)
        showBackIcon()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request 456 returning success closes this screen too. Any other result goes to the base
        // handling.
        if (requestCode == 456 && resultCode == Constants.ResultCode.success()) {
            finish()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_commodity_detail)
        initView()
        detailBase.initDialog(this)
        detailBase.registerWxCallback()
        presenter.requestPayConfig()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the presenter's request subscriptions along with the screen.
        presenter.unsubscribeAll()
    }
}
