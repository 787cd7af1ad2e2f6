/*
 * Shows the record screen: a title bar with a search button, a filter and a RecordListFragment
 * child. Request params are rebuilt from the filter's current duration, extend type and coupon
 * type each time the filter refreshes or onLazyLoad runs, then passed to the child's reloadList.
 * The child is created lazily with the params of that moment and added with commitNow in
 * onContentCreated.
 */
package com.dortatec.business.records

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dortatec.business.R
import com.dortatec.business.base.TitleBarFragment
import com.dortatec.sdk.coupon.coupon.CouponType
import com.dortatec.sdk.coupon.coupon.ExtendType
import com.dortatec.sdk.coupon.coupon.params.CouponRecordParams

/**
 * 记录列表
 */
class RecordMainFragment : TitleBarFragment() {

    private val filter = object : RecordFilter.RecordFilterView() {
        override fun getHostActivity() = this@RecordMainFragment.activity
        override fun refresh() {
            this@RecordMainFragment.onLazyLoad()
        }
    }
    private val childFragment: RecordListFragment by lazy {
        RecordListFragment.newInstance(buildParams())
    }


    private fun buildParams(): CouponRecordParams {
        return CouponRecordParams().apply {
            // Both bounds are divided by 1000, matching the millisecond current time used for
            // endTime, so the range is in seconds.
            startTime((filter.duration / 1000).toInt())
            endTime((System.currentTimeMillis() / 1000).toInt())
            // ALL and NONE mean no restriction, so those fields are left out of the request.
            if (filter.extendType != ExtendType.ALL) exType(filter.extendType)
            if (filter.couponType != CouponType.NONE) type(filter.couponType.type)
        }
    }

    override fun createTitleBar(inflater: LayoutInflater, parent: ViewGroup, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.action_bar_icon, parent).apply {
            val ivScan = findViewById<ImageView>(R.id.iv_scan)
            findViewById<TextView>(R.id.title).setText(R.string.record)
            ivScan.setImageResource(R.mipmap.nav_search)
            ivScan.setOnClickListener {
                RecordSearchActivity.start(hostActivity, filter.couponType)
            }
        }
    }

    override fun onLazyLoad() {
        childFragment.reloadList(buildParams())
    }

    override fun onContentCreated(view: View, savedInstanceState: Bundle?) {
        // commitNow adds the child synchronously, but reloadList still does nothing until the
        // child's onViewCreated has run.
        filter.initLoadingView(view)
        childFragmentManager.beginTransaction().add(R.id.container, childFragment).commitNow()
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_record_main, container, false)
    }

}
