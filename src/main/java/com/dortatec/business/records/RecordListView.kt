/*
 * Provides the record list's view layer on top of RefreshListView.BaseListFragment, backed by a
 * CouponRecordAdapter. initLoadingView adds a 12 dp top gap above each row and opens a detail
 * screen for the tapped coupon, passing its id as the couponId extra. The refresh and empty-state
 * methods let the presenter and the hosting fragment drive the pull-to-refresh spinner and the
 * empty view.
 */
package com.dortatec.business.records

import android.content.Intent
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dortatec.business.R
import com.dortatec.business.base.RefreshListView
import com.dortatec.business.records.detail.HotelRecordDetailActivity
import com.dortatec.business.records.detail.RecordDetailActivity
import com.dortatec.business.supports.UserPreferences
import com.dortatec.business.supports.DensityUtils
import com.dortatec.sdk.coupon.coupon.CouponObject

/**
 * 记录视图
 */
interface RecordListView : RefreshListView<CouponObject> {

    fun showRefreshing(message: String)

    fun showEmpty()

    abstract class RecordListViewImpl : RefreshListView.BaseListFragment<CouponObject>(), RecordListView {

        private val adapter: BaseQuickAdapter<CouponObject, BaseViewHolder> = CouponRecordAdapter(R.layout.item_coupon_record)

        override fun initLoadingView(view: View) {
            super.initLoadingView(view)
            listView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    super.getItemOffsets(outRect, view, parent, state)
                    outRect.top = DensityUtils.dpToPx(hostActivity, 12)
                    outRect.bottom = 0
                }
            })
            // The hotel or regular detail screen is chosen once here, so a later change to the
            // hotel foreground setting does not affect this list's clicks.
            val detailClass = if (UserPreferences.isHotelForeground()) HotelRecordDetailActivity::class.java else RecordDetailActivity::class.java

            adapter2.setOnItemClickListener { _, _, position ->
                com.github.lanvetix.fast.app.ActivityStarter.start(hostActivity, detailClass, object : com.github.lanvetix.fast.a.IntentBuilder {
                    override fun build(intent: Intent) {
                        // adapter2 and adapter are the same object, so position indexes the tapped
                        // rows; a null item puts a null id.
                        intent.putExtra("couponId", adapter.getItem(position)?.id)
                    }
                })
            }

        }

        override val adapter2: BaseQuickAdapter<CouponObject, BaseViewHolder>
            get() = adapter

        // The message is ignored; only the spinner is shown.
        override fun showRefreshing(message: String) {
            refresh.isRefreshing = true
        }

        // The empty view only shows while the adapter holds no rows.
        override fun showEmpty() {
            adapter.emptyView = emptyView
        }

        open fun startRefreshing() {
            refresh.isRefreshing = true
        }

        // Unlike showEmpty, this also stops the spinner, since no request follows.
        open fun showEmptyResult() {
            refresh.isRefreshing = false
            adapter.emptyView = emptyView
        }
    }
}
