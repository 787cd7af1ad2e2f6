/*
 * Declares what the list presenter can show, plus a base implementation that owns the refresh
 * layout, recycler and empty tip. initDialog must run after the layout is set: it finds the views,
 * attaches a vertical layout with spacing and wires pull-to-refresh to setLoading(true).
 * Subclasses supply setLoading and the host activity. showCoupons pushes rows into the adapter and
 * toggles the empty tip, and the refresh spinner stands in for the loading dialog.
 */
package com.dortatec.business.accounts.commodity.list

import android.app.Activity
import android.graphics.Rect
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.dortatec.business.R
import com.dortatec.business.base.LoadingView
import com.dortatec.business.supports.DensityUtils
import com.dortatec.sdk.coupon.order.OnSaleCouponObject

interface CommodityListView : LoadingView {

    fun showCoupons(list: List<OnSaleCouponObject>, pageCount: Int, refresh: Boolean)

    fun setLoading(loading: Boolean)

    abstract class CommodityListViewBase : LoadingView.LoadingViewImpl(), CommodityListView {

        // Null until initViews runs; the !! uses below throw if any method is called before
        // initDialog.
        private var swipeRefreshLayout: SwipeRefreshLayout? = null
        private var recyclerView: RecyclerView? = null
        private var emptyTipView: View? = null
        private val adapter = CommodityListAdapter()

        override fun initDialog(container: Activity) {
            super.initDialog(container)
            initViews(container)
        }

        private fun initViews(activity: Activity) {
            swipeRefreshLayout = activity.findViewById(R.id.swipe_refresh_layout) as SwipeRefreshLayout
            recyclerView = activity.findViewById(R.id.list) as RecyclerView
            emptyTipView = activity.findViewById(R.id.empty_tip)

            val manager = LinearLayoutManager(activity)
            manager.orientation = LinearLayoutManager.VERTICAL
            recyclerView!!.layoutManager = manager
            recyclerView!!.adapter = adapter
            // Each cell gets 15 dp on the left, right and bottom, and only the first also on top,
            // so cells stay 15 dp apart rather than 30.
            recyclerView!!.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    super.getItemOffsets(outRect, view, parent, state)
                    // Converted on each call with the host activity's density, e.g. 15 dp becomes
                    // 45 px at 3x.
                    val dimension = DensityUtils.dpToPx(getHostActivity(), 15)
                    outRect.left = dimension
                    outRect.right = dimension
                    outRect.bottom = dimension
                    if (parent.getChildPosition(view) == 0) {
                        outRect.top = dimension
                    }


                }
            })

            swipeRefreshLayout!!.setOnRefreshListener { setLoading(true) }
        }

        // The message is ignored; loading shows only as the refresh spinner.
        override fun showLoading(message: String) {
            swipeRefreshLayout!!.isRefreshing = true
        }

        override fun showCoupons(list: List<OnSaleCouponObject>, pageCount: Int, refresh: Boolean) {
            if (refresh) {
                adapter.replaceCoupons(list)
            } else {
                adapter.addCoupons(list)
            }
            // Needed because replaceCoupons does not notify; for appends the adapter has already
            // notified, so this runs a second time.
            adapter.notifyDataSetChanged()
            updateEmptyTip()
        }

        override fun dismissLoading() {
            swipeRefreshLayout!!.isRefreshing = false
        }

        private fun updateEmptyTip() {
            // itemCount counts the footer, which exists only with coupons, so it is 0 exactly when
            // there are no coupons.
            emptyTipView!!.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
        }
    }
}
