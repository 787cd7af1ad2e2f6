/*
 * Hosts the predefined coupon statistics screen. The fragment creates a PredefineCouponViewImpl
 * whose onRefresh calls the presenter, binds the widgets and issues the first load in
 * onViewCreated, and releases the presenter's subscriptions in onDestroy.
 */
package com.dortatec.business.statics.coupon

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dortatec.business.R
import com.dortatec.business.widget.TitleFragment

class PredefineCouponFragment : TitleFragment() {
    /**
     * onRefresh reads presenter, which is declared below, but it runs only on a gesture, after
     * construction has finished.
     */
    private val couponView: PredefineCouponView.PredefineCouponViewImpl = object : PredefineCouponView.PredefineCouponViewImpl() {
        override fun onRefresh() {
            //PTR Callback
            presenter.loadStatistics()
        }

        override fun getHostActivity(): Activity = this@PredefineCouponFragment.hostActivity
    }
    /**
     * Declared after couponView, because its constructor receives couponView.
     */
    private val presenter: PredefineCouponPresenter = PredefineCouponPresenter.PredefineCouponPresenterImpl(couponView)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates with a null parent, so layout params on the layout's root element are not
        // applied from the container.
        return View.inflate(hostActivity, R.layout.fragment_predefined_stattistics, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Widgets must be bound before the load, because showStatistics and dismissLoading touch
        // the lateinit fields.
        couponView.initLoadingView(view)
        presenter.loadStatistics()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.unsubscribeAll()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
