/*
 * Shows one statistics chart inside its host activity, using either the hotel view and presenter
 * pair or the merchant pair, as chosen by a stored preference. Each view is an anonymous object
 * whose loadData hides the keyboard, reads the search keyword and id from a StaticsSearchActivity
 * host, and passes them to its presenter. Each presenter is built around that same view. Lifecycle
 * callbacks send loading setup, the first refresh and unsubscribing to whichever pair is active.
 */
package com.dortatec.business.statics.support

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dortatec.business.R
import com.dortatec.business.base.BaseFragment
import com.dortatec.business.statics.hotel.HotelChartPresenter
import com.dortatec.business.statics.hotel.HotelStatsView
import com.dortatec.business.statics.merchant.MerchantChartPresenter
import com.dortatec.business.statics.merchant.MerchantStatistics
import com.dortatec.business.statics.search.StaticsSearchActivity
import com.dortatec.business.supports.UserPreferences
import com.dortatec.business.supports.hideKeyboard

class StaticsChildFragment : BaseFragment() {

    /**
     * Built on first access, which happens while hotelPresenter is being constructed. loadData
     * reads hotelPresenter only when it runs, so by then the field is already assigned.
     */
    private val hotelView: HotelStatsView by lazy {
        object : HotelStatsView.AbstractHotelStatsView() {
            override fun getHostActivity(): Activity? = this@StaticsChildFragment.hostActivity
            override fun loadData() {
                getHostActivity()?.hideKeyboard()
                val searchActivity = getHostActivity() as? StaticsSearchActivity
                // If the host is not a StaticsSearchActivity or has no listener, the request goes
                // out with an empty keyword and an id of -1.
                val keyword = searchActivity?.listener?.keyword ?: ""
                val parkId = searchActivity?.listener?.searchId ?: -1L
                hotelPresenter.loadChart(PointerPeriod, PointerCouponType, keyword, parkId)
            }
        }
    }

    private val hotelPresenter: HotelChartPresenter =
        HotelChartPresenter.HotelChartPresenterImpl(hotelView)

    private val basicView: MerchantStatistics by lazy {
        object : MerchantStatistics.StatisticsPresenter() {
            override fun getHostActivity(): Activity? = this@StaticsChildFragment.hostActivity
            override fun loadData() {
                getHostActivity()?.hideKeyboard()
                val searchActivity = getHostActivity() as? StaticsSearchActivity
                val keyword = searchActivity?.listener?.keyword ?: ""
                val parkId = searchActivity?.listener?.searchId ?: -1L
                basicPresenter.loadChart(period, couponType, keyword, parkId)
            }
        }
    }

    private val basicPresenter: MerchantChartPresenter =
        MerchantChartPresenter.ChartPresenterImpl(basicView)

    /**
     * Read once and then cached, so every lifecycle callback of this fragment takes the same
     * branch even if the preference changes later.
     */
    private val isHotelForeground: Boolean by lazy { UserPreferences.isHotelForeground() }

    override fun onLazyLoad() {
        if (isHotelForeground) hotelView.requestRefresh() else basicView.requestRefresh()
    }
    /**
     * Unlike onLazyLoad, this calls loadData directly instead of going through requestRefresh.
     */
    fun refresh() {
        if (isHotelForeground) hotelView.loadData() else basicView.loadData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragement_statics_child, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isHotelForeground) hotelPresenter.unsubscribeAll() else basicPresenter.unsubscribeAll()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (isHotelForeground) hotelView.initLoadingView(view) else basicView.initLoadingView(view)
    }
}
