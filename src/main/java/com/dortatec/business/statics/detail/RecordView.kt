/*
 * Defines what the recharge record screen must offer, plus a base implementation that wires up the
 * SwipeRefreshLayout and the RecyclerView. initDialog looks up the views, attaches the adapter
 * with its sticky header decoration and a spacing decoration, hooks pull-to-refresh to refresh(),
 * then triggers the first load. refresh() itself is left to subclasses. Results arrive through
 * showRecords, which stops the spinner and hands the list to the adapter.
 */
package com.dortatec.business.statics.detail

import android.app.Activity
import android.graphics.Rect
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration
import com.dortatec.business.R
import com.dortatec.business.base.LoadingView
import com.dortatec.business.base.LoadingView.LoadingViewImpl
import com.dortatec.business.supports.DensityUtils
import com.dortatec.sdk.coupon.coupon.statistics.recharge.RechargeObject

interface RecordView : LoadingView {

    fun showRecords(list: MutableList<RechargeObject>)
    fun refresh()

    /**
     * The lateinit view fields are set only in initDialog, so it must run before dismissLoading or
     * showRecords; otherwise they throw UninitializedPropertyAccessException.
     */
    abstract class RecordViewBase : LoadingViewImpl(), RecordView {

        private lateinit var mSwipeRefresh: SwipeRefreshLayout
        private lateinit var mRecycleList: RecyclerView
        private lateinit var emptyTip: TextView
        private lateinit var linearLayoutManager: LinearLayoutManager

        // The same adapter instance backs the list and is also handed to StickyRecyclerHeadersDecoration.
        private val adapter = RechargeRecordAdapter()

        private fun setupRefresh() {
            mSwipeRefresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    refresh()
                }

            })
        }

        override fun initDialog(container: Activity?) {
            super.initDialog(container)
            // A null container fails here with a NullPointerException.
            mSwipeRefresh = container!!.findViewById(R.id.swipeRefresh) as SwipeRefreshLayout
            mRecycleList = container.findViewById(R.id.recycleList) as RecyclerView
            emptyTip = container.findViewById(R.id.empty_tip) as TextView
            linearLayoutManager = LinearLayoutManager(hostActivity, LinearLayoutManager.VERTICAL, false)
            mRecycleList.setLayoutManager(linearLayoutManager)
            mRecycleList.setAdapter(adapter)
            mRecycleList.setHasFixedSize(true)
            val decoration = StickyRecyclerHeadersDecoration(adapter)
            mRecycleList.addItemDecoration(decoration)
            // Adds a 1 dp gap under every row, converted to pixels for the screen density.
            mRecycleList.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    outRect.bottom = DensityUtils.dpToPx(context, 1)
                    super.getItemOffsets(outRect, view, parent, state)
                }
            })
            setupRefresh()
            // Called last so that the first load starts only after the list, the adapter and the
            // listener are in place.
            refresh()
        }

        override fun dismissLoading() {
            super.dismissLoading()
            // A failed load dismisses loading too, so the pull-to-refresh spinner stops with it.
            mSwipeRefresh.setRefreshing(false)
        }

        override fun showRecords(list: MutableList<RechargeObject>) {
            mSwipeRefresh.setRefreshing(false)
            // The new list replaces earlier records entirely instead of appending to them.
            adapter.setRecords(list)
        }
    }
}
