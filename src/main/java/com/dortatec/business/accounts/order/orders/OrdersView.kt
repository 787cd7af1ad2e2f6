/*
 * Drives one order list: a SwipeRefreshLayout around a RecyclerView, an empty-state view, and a
 * load-more footer in OrderListAdapter. Pull to refresh, reloadOrders and refreshAndLoad request
 * page one; scrolling to the last row requests the next page, guarded by loadingMore. The
 * presenter answers through showOrders on success and through finishRefresh and setRefreshing on
 * failure, and both paths clear the guard. initLoadingView must run before anything else, since it
 * sets the lateinit widgets.
 */
package com.dortatec.business.accounts.order.orders

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.dortatec.business.R
import com.dortatec.business.base.LoadingView
import com.dortatec.business.supports.DensityUtils
import com.dortatec.business.supports.decoration.SpacingItemDecoration
import com.dortatec.sdk.coupon.order.OrderObject
import com.dortatec.sdk.coupon.order.OrderStatus

interface OrdersView : LoadingView {

    fun refreshOrders(status: OrderStatus?, refresh: Boolean)

    fun showOrders(list: List<OrderObject>, refresh: Boolean)

    fun finishRefresh(refresh: Boolean)

    fun setRefreshing(refresh: Boolean)

    abstract class AbstractOrdersView : LoadingView.LoadingViewImpl(), OrdersView {

        private lateinit var refreshLayout: SwipeRefreshLayout
        private lateinit var recyclerView: RecyclerView
        private lateinit var layoutManager: LinearLayoutManager
        private lateinit var emptyView: View
        // Null until setStatus runs. The value is passed on as is, and null means no pay-status
        // filter.
        private var status: OrderStatus? = null
        private val adapter: OrderListAdapter = OrderListAdapter()
        // True while a load-more request is pending, so repeated scroll events at the end of the
        // list send only one request.
        private var loadingMore = false

        fun setStatus(status: OrderStatus) {
            this.status = status
        }

        private fun showLoadMoreFooter(footer: OrderListAdapter) {
            footer.setTip(R.string.name_load_more)
            footer.showProgress()
        }

        // An empty page means nothing was appended, so the footer switches to the all-loaded tip
        // and hides its progress. A page with rows keeps the load-more tip and spinner.
        private fun updateFooter(footer: OrderListAdapter, list: List<OrderObject>) {
            if (list.isNotEmpty()) {
                footer.setTip(R.string.name_load_more)
                footer.showProgress()
            } else {
                footer.setTip(R.string.name_load_all_data)
                footer.hideProgress()
            }
        }

        private fun addLoadMoreListener() {
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Fires while the last adapter position is visible and no load-more is in
                    // flight. For example, with 20 items it fires once position 19 is on screen.
                    if (!loadingMore &&
                            layoutManager.findLastVisibleItemPosition() + 1 == adapter.itemCount) {
                        loadingMore = true
                        showLoadMoreFooter(adapter)
                        refreshOrders(status, false)
                    }
                }
            })
        }

        // A refresh replaces the items. A load-more appends them and sets the footer from the page
        // just received, so an empty page ends with the all-loaded tip.
        override fun showOrders(list: List<OrderObject>, refresh: Boolean) {
            dismissLoading()
            refreshLayout.isRefreshing = false
            loadingMore = false
            if (refresh) {
                adapter.setItems(list)
            } else {
                adapter.appendItems(list)
                updateFooter(adapter, list)
                adapter.notifyDataSetChanged()
            }
            updateEmptyView()
        }

        // Called on failure. A failed load-more only clears the guard, so the next scroll can
        // retry. A failed refresh also stops the swipe spinner and re-checks the empty view
        // against the items still shown.
        override fun finishRefresh(refresh: Boolean) {
            loadingMore = false
            if (refresh) {
                refreshLayout.isRefreshing = false
                updateEmptyView()
            }
        }

        override fun initLoadingView(container: View) {
            super.initLoadingView(container)
            refreshLayout = container.findViewById(R.id.swipe_refresh_layout) as SwipeRefreshLayout
            recyclerView = container.findViewById(R.id.list) as RecyclerView
            emptyView = container.findViewById(R.id.empty_tip)
            recyclerView = container.findViewById(R.id.list) as RecyclerView
            // Kept in a field because the scroll listener reads its last visible position.
            layoutManager = LinearLayoutManager(getHostActivity())
            recyclerView.layoutManager = layoutManager
            recyclerView.adapter = adapter
            recyclerView.addItemDecoration(SpacingItemDecoration().setSpacing(
                    0, 0, 0, DensityUtils.dpToPx(getHostActivity(), 15)))
            // A pull always restarts from page one with the current status.
            refreshLayout.setOnRefreshListener { refreshOrders(status, true) }
            addLoadMoreListener()
        }

        override fun setRefreshing(refresh: Boolean) {
            refreshLayout.isRefreshing = refresh
        }

        fun reloadOrders() {
            refreshOrders(status, true)
        }

        fun updateEmptyView() {
            emptyView.visibility = if (adapter.isEmpty()) View.VISIBLE else View.GONE
        }

        fun refreshAndLoad() {
            // Set by hand because a refresh started from code does not show the swipe spinner on
            // its own.
            refreshLayout.isRefreshing = true
            refreshOrders(status, true)
        }
    }
}
