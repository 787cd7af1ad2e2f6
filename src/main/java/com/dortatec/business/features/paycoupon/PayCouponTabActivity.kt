/*
 * Hosts the pay-coupon feature page. On create it sets the title and layout, binds the tab view
 * against itself, and asks the presenter to load the feature named by the "id" extra, or -1 if
 * absent. On destroy it clears the shared widget cache and cancels the presenter's pending
 * requests.
 */
package com.dortatec.business.features.paycoupon

import android.app.Activity
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import com.dortatec.business.R
import com.dortatec.business.base.BaseActivity

/**
 * 支付优惠
 */

class PayCouponTabActivity : BaseActivity() {
    /**
     * The tab view's host is this activity, which the detail view's initLoadingView casts back to
     * reach getTabView.
     */
    private val tabView: PayCouponFeatureView = object : PayCouponFeatureView.PayCouponFeatureViewImpl() {

        override fun getHostActivity(): Activity {
            return this@PayCouponTabActivity
        }
    }
    private val presenter = FeatureDetailPresenter.FeatureDetailPresenterImpl(tabView)
    lateinit var appbar: AppBarLayout

    private fun setupTitle() {
        setTitle(R.string.advanced_features)
        showBackIcon()
    }

    fun getTabView(): PayCouponFeatureView.PayCouponFeatureViewImpl = tabView as PayCouponFeatureView.PayCouponFeatureViewImpl

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupTitle()
        setContentView(R.layout.activity_pay_coupon_tab)
        val featureId = intent.getIntExtra("id", -1)
        // Must follow setContentView, since the tab view looks up its views inside this layout.
        tabView.initDialog(this)
        presenter.loadDetail(featureId)
        appbar = findViewById(R.id.appBar)
    }

    override fun onDestroy() {
        super.onDestroy()
        PayCouponWidgetCache.INSTANCE.clear()
        presenter.unsubscribeAll()
    }

}
