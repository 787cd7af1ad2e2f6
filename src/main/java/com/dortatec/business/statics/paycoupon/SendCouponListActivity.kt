/*
 * Shows the list of issued coupon records with paging. An anonymous PayCouponChartBase acts as the
 * view callback. Its showChart starts again from page one through presenter.refresh, and its
 * loadChart asks for the next page through loadMore. The content view is set before
 * callback.initDialog receives the Activity, and onDestroy cancels the presenter's requests.
 */
package com.dortatec.business.statics.paycoupon

import android.app.Activity
import android.os.Bundle
import com.dortatec.business.R
import com.dortatec.business.base.BaseActivity
import com.dortatec.business.supports.BasicCouponType

class SendCouponListActivity : BaseActivity() {

    private val callback = object : PayCouponChartView.PayCouponChartBase() {
        override fun getHostActivity(): Activity {
            return this@SendCouponListActivity
        }

        override fun showChart(period: PayCouponChartPeriod, couponType: BasicCouponType) {
            presenter.refresh(period, couponType)
        }

        override fun loadChart(period: PayCouponChartPeriod, couponType: BasicCouponType) {
            presenter.loadMore(period, couponType)
        }
    }

    /**
     * Declared after callback because property initializers run in order, so the callback already
     * exists when it is passed in here.
     */
    private val presenter: SendCouponListPresenter.SendCouponListPresenterImpl = SendCouponListPresenter.SendCouponListPresenterImpl(callback)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showBackIcon()
        setTitle(getString(R.string.send_coupon_detail))
        setContentView(R.layout.activity_send_coupon_detail)

        callback.initDialog(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.unsubscribeAll()
    }
}
