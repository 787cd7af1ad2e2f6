/*
 * Shows the custom coupon statistics screen by joining a CustomCouponViewImpl to a
 * CustomCouponPresenterImpl and driving loads from the view lifecycle and from pull-to-refresh.
 * Results flow from the presenter into couponView.showStatistics, which stores them in the balance
 * and statistics fields and passes them to onStatisticsLoaded for rendering. Because the last
 * result is kept in the fragment, a recreated view is filled at once from that result while a
 * fresh request runs. The presenter's subscriptions are released in onDestroy.
 */
package com.dortatec.business.statics.coupon

import android.app.Activity
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dortatec.business.R
import com.dortatec.business.widget.TitleFragment
import com.dortatec.sdk.coupon.coupon.balance.BalanceObject
import com.dortatec.sdk.coupon.coupon.statistics.StatisticsTypeObject

class CustomCouponFragment : TitleFragment(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Anonymous view that forwards pull-to-refresh to the fragment and maps showLoading and
     * dismissLoading onto the swipe spinner, so the loading message is ignored.
     */
    private val couponView: CustomCouponView.CustomCouponViewImpl = object : CustomCouponView.CustomCouponViewImpl() {

        override fun onRefresh() {
            this@CustomCouponFragment.onRefresh()
        }

        override fun getHostActivity(): Activity = this@CustomCouponFragment.hostActivity

        // Stores the result before rendering so that onViewCreated can show it again if the view
        // is recreated.
        override fun showStatistics(balance: BalanceObject?, statisticsObject: StatisticsTypeObject) {
            this@CustomCouponFragment.balance = balance
            this@CustomCouponFragment.statistics = statisticsObject
            onStatisticsLoaded(balance, statisticsObject)
        }

        override fun showLoading(message: String) {
            setRefreshing(true)
        }

        override fun dismissLoading() {
            setRefreshing(false)
        }
    }
    /**
     * Must be declared after couponView, because property initializers run top to bottom and the
     * presenter receives couponView here.
     */
    private val presenter: CustomCouponPresenter.CustomCouponPresenterImpl = CustomCouponPresenter.CustomCouponPresenterImpl(couponView)
    private var balance: BalanceObject? = null
    private var statistics: StatisticsTypeObject? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_customized, container, false)
    }

    /**
     * Releases the subscriptions the presenter registered with addSubscription.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.unsubscribeAll()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The balance argument is handed back unchanged in showStatistics, so null here reaches the
     * balance field.
     */
    override fun onRefresh() {
        presenter.loadStatistics(null)
    }

    /**
     * initLoadingView must come first, because it assigns the lateinit widgets that
     * onStatisticsLoaded touches. Cached data is drawn before the new request is issued.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        couponView.initLoadingView(view)
        if (null != statistics) {
            onStatisticsLoaded(balance, statistics)
        }
        presenter.loadStatistics(null)
    }

    /**
     * Stops the spinner and then renders. statistics must be non-null, because renderStatistics
     * dereferences it with !!.
     */
    fun onStatisticsLoaded(balance: BalanceObject?, statistics: StatisticsTypeObject?) {
        couponView.setRefreshing(false)
        couponView.renderStatistics(balance, statistics)
    }

}
