/*
 * Hosts one coupon record list and wires its view delegate to a RecordListPresenter. The
 * CouponRecordParams passed to newInstance travel through the fragment arguments under one key and
 * are read back in onViewCreated, which also initializes the list view and marks the fragment
 * ready. After that, reloadList and search replace the params and fetch page one, while loading
 * more fetches the next page with the current params.
 */
package com.dortatec.business.records

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dortatec.business.R
import com.dortatec.business.base.SimpleFragment
import com.dortatec.business.supports.putParams
import com.dortatec.sdk.coupon.coupon.params.CouponRecordParams
import kotlin.properties.Delegates

open class RecordListFragment : SimpleFragment() {

    private val viewDelegate: RecordListView.RecordListViewImpl = object : RecordListView.RecordListViewImpl() {

        override fun getHostActivity(): Activity? = this@RecordListFragment.activity

        override fun onLoadMore() {
            presenter.loadNextPage(params)
        }

        // A set callback takes over pull-to-refresh, so the owner can rebuild params; without one
        // the current params are reloaded.
        override fun onRefresh2() {
            if (callback != null) {
                callback?.invoke()
            } else {
                presenter.reloadFirstPage(params)
            }
        }
    }

    private val presenter: RecordListPresenter = RecordListPresenter.RecordListPresenterImpl(viewDelegate)

    /**
     * Reading params before onViewCreated or a reload has set it throws IllegalStateException.
     */
    private var params: CouponRecordParams by Delegates.notNull()
    private var callback: (() -> Unit)? = null
    private var viewCreated = false

    fun reloadList(params: CouponRecordParams) {
        // Calls before onViewCreated are dropped, since the view delegate is not yet initialized.
        if (viewCreated) {
            this.params = params
            viewDelegate.startRefreshing()
            presenter.reloadFirstPage(params)
        }
    }

    fun search(searchKey: String, params: CouponRecordParams) {
        val like = searchKey.length > 0
        // An empty key shows the empty view and stops refreshing without sending a request.
        if (like) {
            this.params = params
            reloadList(params)
        } else {
            viewDelegate.showEmptyResult()
        }
    }

    fun setCallback(callback: (() -> Unit)?) {
        this.callback = callback
    }

    fun getCallback(): (() -> Unit)? {
        return callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_record_list, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets the presenter drop its request subscriptions when the fragment is destroyed.
        presenter.unsubscribeAll()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val params = arguments!!.get("ecp.record.list.params")!! as CouponRecordParams
        this.params = params
        viewDelegate.initLoadingView(view)
        this.viewCreated = true
    }


    companion object FACTORY {

        fun newInstance(params: CouponRecordParams): RecordListFragment {
            return RecordListFragment().apply {
                arguments = Bundle().putParams("ecp.record.list.params" to params)
            }
        }
    }
}
