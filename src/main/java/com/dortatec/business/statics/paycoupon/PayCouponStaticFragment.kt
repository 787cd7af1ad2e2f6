/*
 * Hosts the pay-coupon statistics screen, with an inner callback acting as the view for a
 * PayCouponStaticPresenterImpl. When the callback is asked to reload, it forwards the period,
 * coupon type and index to the presenter's loadChart. The layout is inflated first, then
 * onViewCreated hands its root view to the callback, and onDestroy cancels the presenter's
 * subscriptions.
 */
package com.dortatec.business.statics.paycoupon

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dortatec.business.R
import com.dortatec.business.supports.BasicCouponType
import com.dortatec.business.widget.TitleFragment

class PayCouponStaticFragment : TitleFragment() {

    private inner class PayCouponStaticViewCallback : PayCouponStatisticsView.PayCouponStatisticsPresenter() {
        override fun getHostActivity(): Activity {
            return this@PayCouponStaticFragment.hostActivity
        }

        override fun reload(chartPeriod: PayCouponChartPeriod, couponType: BasicCouponType, index: Int) {
            presenter.loadChart(chartPeriod, couponType, index)
        }
    }

    private val viewCallback = PayCouponStaticViewCallback()

    /**
     * Must stay below viewCallback: Kotlin runs property initializers in declaration order, so
     * declaring it first would hand the presenter a null view.
     */
    private val presenter = PayCouponStaticPresenter.PayCouponStaticPresenterImpl(viewCallback)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_pay_coupon_static, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.unsubscribeAll()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewCallback.initLoadingView(view)
    }

}
