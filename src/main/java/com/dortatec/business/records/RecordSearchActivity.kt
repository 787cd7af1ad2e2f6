/*
 * Shows a searchable record list that starts pre-filtered by a coupon type passed in the intent. A
 * search callback and a filter callback both turn their current state into CouponRecordParams
 * through buildCouponParams and hand it to the single RecordListFragment, which can also ask for a
 * new search through its own callback.
 */
package com.dortatec.business.records

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.github.lanvetix.fast.a.IntentBuilder
import com.github.lanvetix.fast.app.ActivityStarter
import com.dortatec.business.R
import com.dortatec.business.base.BaseActivity
import com.dortatec.sdk.coupon.coupon.CouponType
import com.dortatec.sdk.coupon.coupon.ExtendType
import com.dortatec.sdk.coupon.coupon.params.CouponRecordParams

/**
 * 记录搜索页。
 */
class RecordSearchActivity : BaseActivity() {

    companion object {
        /**
         * Puts the coupon-type extra that onCreate casts without a null check.
         */
        fun start(activity: Activity, couponType: CouponType) {
            ActivityStarter.start(activity, RecordSearchActivity::class.java, FilterTypeIntentSetter(couponType))
        }

        class FilterTypeIntentSetter(private val couponType: CouponType) : IntentBuilder {
            override fun build(intent: Intent) {
                intent.putExtra(Keys.STATE_FILTER_TYPE, couponType)
            }
        }
    }

    private object Keys {
        const val STATE_FILTER_TYPE = "ecp.search.record.filter.type"
        const val TAG_FRAGMENT = "ecp.search.record.fragment"
    }

    private val searchCallback = object : RecordSearchView.RecordSearchViewImpl() {
        override fun getHostActivity() = this@RecordSearchActivity

        override fun performSearch() {
            childFragment.search(searchText, buildCouponParams(searchText))
        }
    }

    private val filterCallback = object : RecordFilterView.RecordFilterViewImpl() {
        override fun getHostActivity() = this@RecordSearchActivity

        override fun notifyFilterChanged() {
            childFragment.search(searchCallback.searchText, buildCouponParams(searchCallback.searchText))
        }
    }

    /**
     * Built once, on first access, with empty search text. Its callback reruns the current search.
     */
    private val childFragment: RecordListFragment by lazy {
        RecordListFragment.FACTORY.newInstance(buildCouponParams(""))
                .apply {
                    setCallback {
                        searchCallback.performSearch()
                    }
                }
    }

    /**
     * Times are Unix seconds truncated to Int: the filter value is divided by 1000 for the start,
     * and the current milliseconds likewise for the end. ALL, NONE and empty text add no
     * condition. Text goes to the plate-number or sender field according to the search type.
     */
    private fun buildCouponParams(text: String): CouponRecordParams {
        val params = CouponRecordParams()
        params.startTime((filterCallback.durationDays / 1000).toInt())
        params.endTime((System.currentTimeMillis() / 1000).toInt())

        if (filterCallback.extendType != ExtendType.ALL) {
            params.exType(filterCallback.extendType)
        }

        if (filterCallback.couponType != CouponType.NONE) {
            params.type(filterCallback.couponType.type)
        }

        if (text.isNotEmpty()) {
            when (searchCallback.searchType) {
                SearchType.PLATE_NUMBER -> params.plateNumber(text)
                SearchType.SEND_MAN -> params.sendMan(text)
            }
        }

        return params
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_search_record)

        searchCallback.initDialog(this)
        filterCallback.initDialog(this)
        // Set before the next step first builds the lazy fragment, so its initial params already
        // carry this coupon type.
        filterCallback.couponType = intent.getSerializableExtra(Keys.STATE_FILTER_TYPE) as CouponType

        // commitAllowingStateLoss avoids the exception that a plain commit throws after state is
        // saved.
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.container, childFragment, Keys.TAG_FRAGMENT)
                .commitAllowingStateLoss()
    }
}
