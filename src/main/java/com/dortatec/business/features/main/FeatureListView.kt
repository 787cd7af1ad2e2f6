/*
 * Defines the list view for feature records and a base implementation that binds a RecyclerView
 * and an empty-state tip. initLoadingView must run first because it assigns the lateinit views and
 * attaches the adapter. showFeatures filters the records by starting version into a reused list
 * before displaying them. What a click does depends on the tab last passed to setTab.
 */
package com.dortatec.business.features.main

import android.support.annotation.CallSuper
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.github.lanvetix.fast.app.ActivityStarter
import com.dortatec.business.R
import com.dortatec.business.base.LoadingView
import com.dortatec.business.features.paycoupon.PayCouponDetailActivity
import com.dortatec.business.features.paycoupon.PayCouponTabActivity
import com.dortatec.business.meeting.MeetingActivity
import com.dortatec.business.supports.Version
import com.dortatec.business.widget.ListSpacingDecoration
import com.dortatec.sdk.coupon.feature.parser.FeatureItemRecord

interface FeatureListView : LoadingView {

    fun showFeatures(records: List<FeatureItemRecord>)

    fun showError(error: String)

    abstract class FeatureListViewImpl : LoadingView.LoadingViewImpl(), FeatureListView {

        companion object

        private lateinit var mRecyclerView: RecyclerView
        private lateinit var mEmptyTip: TextView

        // Stays null until setTab is called; while it is null, item clicks do nothing.
        private var currentTab: FeatureTab? = null

        // Each row shows the title, the description and an icon that Glide loads and center-crops.
        private val adapter = object : BaseQuickAdapter<FeatureItemRecord, BaseViewHolder>(R.layout.feature_item) {

            override fun convert(holder: BaseViewHolder, item: FeatureItemRecord) {
                convertItem(holder, item)
            }

            private fun convertItem(helper: BaseViewHolder, item: FeatureItemRecord) {
                helper.setText(R.id.feature_title, item.title)
                helper.setText(R.id.feature_content, item.description)
                Glide.with(mContext)
                        .load(item.icon)
                        .centerCrop()
                        .crossFade()
                        .into(helper.getView<ImageView>(R.id.feature_icon))
            }
        }

        // Reused across loads: filterByVersion clears it and refills it, and the adapter is then
        // given this same list.
        private val features: ArrayList<FeatureItemRecord> = ArrayList<FeatureItemRecord>()

        private fun setupRecyclerView() {
            mRecyclerView.layoutManager = LinearLayoutManager(appContext)
            mRecyclerView.addItemDecoration(
                    ListSpacingDecoration())
            mRecyclerView.adapter = adapter
            adapter.setOnItemClickListener { adapter, _, position -> handleItemClick(position) }
        }

        // On the my-features tab the click is routed by feature id. On the full-list tab it opens
        // the pay-coupon detail screen with the id as an extra.
        private fun handleItemClick(position: Int) {
            val item = adapter.getItem(position)
            val id = item?.id
            if (currentTab == FeatureTab.MY_FEATURE) {
                routeToFeature(id)
            } else if (currentTab == FeatureTab.FEATURE_LIST) {
                ActivityStarter.start(hostActivity, PayCouponDetailActivity::class.java) { intent -> intent.putExtra("id", id) }
            }
        }

        @CallSuper
        open fun setTab(type: FeatureTab) {
            currentTab = type
        }

        // Id 1 opens the meeting screen and id 2 opens the pay-coupon tabs with the id as an
        // extra. Any other id, including null, does nothing.
        private fun routeToFeature(id: Int?) {
            when (id) {
                1 -> ActivityStarter.start(hostActivity, MeetingActivity::class.java)
                2 -> ActivityStarter.start(hostActivity, PayCouponTabActivity::class.java) { intent -> intent.putExtra("id", id) }
            }
        }

        override fun showFeatures(records: List<FeatureItemRecord>) {
            filterByVersion(records)
            // Emptiness is checked after filtering, so records that all fail the version check
            // still show the empty tip and clear the adapter.
            if (features.isEmpty()) {
                mEmptyTip.visibility = View.VISIBLE
                adapter.setNewData(null)
            } else {
                mEmptyTip.visibility = View.GONE
                adapter.setNewData(features)
            }
        }

        /**
         * 通过版本号控制最新上架功能
         */
        private fun filterByVersion(records: List<FeatureItemRecord>) {
            features.clear()
            // Only the part before the first dot is parsed, so "6.0.0" becomes "6" and the target
            // is Version.parse("6").
            val version = "6.0.0"
            val targetVersionCode = Version.parse(version.substring(0, version.indexOf('.')))

            // 筛选满足版本的功能
            val targetRecords = ArrayList<FeatureItemRecord>()
            for (item in records) {
                val itemVersionCode = Version.parse(item.startVersion)
                // A record is kept when its startVersion parses equal to the target or isOlderThan
                // reports it older. Records that pass neither check are dropped.
                if (itemVersionCode == targetVersionCode || itemVersionCode.isOlderThan(targetVersionCode)) {
                    targetRecords.add(item)
                }
            }
            features.addAll(targetRecords)

        }

        override fun initLoadingView(container: View) {
            super.initLoadingView(container)
            mRecyclerView = com.github.lanvetix.fast.finder.ViewFinder.findView<RecyclerView>(R.id.feature_list, container)
            mEmptyTip = com.github.lanvetix.fast.finder.ViewFinder.findView<TextView>(R.id.empty_tip, container)
            // This runs after the views are assigned, because setupRecyclerView uses
            // mRecyclerView.
            setupRecyclerView()
        }

        // Only the tip is shown; the adapter keeps whatever rows it already held.
        override fun showError(error: String) {
            mEmptyTip.visibility = View.VISIBLE
        }
    }
}
