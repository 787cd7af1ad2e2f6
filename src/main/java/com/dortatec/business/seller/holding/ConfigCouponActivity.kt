/*
 * Hosts the coupon distribution screen: an anonymous HoldingViewImpl renders the list and forwards
 * load and give requests to a HoldingPresenterImpl built around that same callback. onCreate sets
 * the layout before initDialog binds its views and starts loading, and onDestroy cancels the
 * presenter's pending requests.
 */
package com.dortatec.business.seller.holding

import android.app.Activity
import android.os.Bundle
import com.dortatec.business.R
import com.dortatec.business.base.BaseActivity
import com.dortatec.business.coupon.Coupon
import com.dortatec.business.seller.holding.HoldingPresenter.HoldingPresenterImpl
import com.dortatec.business.seller.holding.HoldingView.HoldingViewImpl
import com.dortatec.business.widget.GenericActionBar

class ConfigCouponActivity : BaseActivity() {

    /**
     * The callback reads presenter only when one of its methods is called, so it works even though
     * presenter is assigned after this initializer.
     */
    private val viewCallback: HoldingViewImpl = object : HoldingViewImpl() {
        override fun getHostActivity(): Activity = this@ConfigCouponActivity

        override fun loadCoupons(sellerId: Int) {
            presenter.loadCoupons(sellerId)
        }

        override fun giveCoupons(sellerId: Long, couponSelections: ArrayList<Coupon>) {
            presenter.giveCoupons(sellerId, couponSelections)
        }

        override fun getActionBar(): GenericActionBar {
            return titleBar
        }
    }
    private val presenter: HoldingPresenter = HoldingPresenterImpl(viewCallback)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_holding_coupon)
        setTitle(R.string.coupon_distribution)
        showBackIcon()
        viewCallback.initDialog(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.unsubscribeAll()
    }
}
