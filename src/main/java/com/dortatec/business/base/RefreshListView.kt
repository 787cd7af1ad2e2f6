/*
 * Describes a paged list screen that refreshes and loads more, and supplies a fragment base that
 * binds it to a SwipeRefreshLayout, a RecyclerView and a BaseQuickAdapter. initDialog leads to
 * initLoadingView, which finds the views, attaches the adapter and starts a first refresh.
 * Subclasses fetch data in onRefresh2 and onLoadMore and report back through onDataLoaded or
 * onLoadError, which settle the spinner and the adapter's load-more state.
 */
package com.dortatec.business.base

import android.app.Activity
import android.support.annotation.CallSuper
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.github.lanvetix.fast.finder.ViewFinder
import com.dortatec.business.R
import com.dortatec.business.supports.inflate2
import com.dortatec.business.widget.loadmore.CustomLoadMoreView

interface RefreshListView<T> : LoadingView {
    fun onRefresh2()
    fun onLoadMore()

    fun onDataLoaded(data: List<T>, page: Int, totalPage: Int, totalRecords: Int, isRefresh: Boolean)


    fun onLoadError(error: String, isRefresh: Boolean)

    abstract class BaseListFragment<T> : LoadingView.LoadingViewImpl(), RefreshListView<T> {

        protected lateinit var refresh: SwipeRefreshLayout

        protected lateinit var listView: RecyclerView

        protected abstract val adapter2: BaseQuickAdapter<T, BaseViewHolder>

        // Inflated once on first use and then reused for every empty result.
        private val emptyLayout: View by lazy<View> {
            inflate2(R.layout.layout_data_empty)
        }

        protected open val emptyView: View
            get() = emptyLayout


        protected open val isLoadMoreEnabled: Boolean
            get() = true

        override fun initDialog(container: Activity) {
            super.initDialog(container)
            // The refresh and list views are looked up under the activity's decor view, so the
            // window's layout must contain both ids.
            initLoadingView(container.window.decorView)
        }

        @CallSuper
        override fun onDataLoaded(data: List<T>, page: Int, totalPage: Int, totalRecords: Int, isRefresh: Boolean) {

            if (isRefresh) {
                refresh.isRefreshing = false
                // A page value of 0 on refresh is treated as no data: the passed list is ignored
                // and the empty view is shown.
                if (page == 0) {
                    adapter2.emptyView = emptyView
                    adapter2.setNewData(emptyList())
                    return
                }
                adapter2.setNewData(data)
                // A full first page of 20 or more leaves load-more open; a short page falls
                // through to loadMoreEnd. For example, 12 items means no more pages.
                if (!isLoadMoreEnabled || data.size >= 20) {
                    return
                }
            } else if (data.isNotEmpty()) {
                adapter2.addData(data)
                adapter2.loadMoreComplete()
                return
            }

            // Reached for a short refresh page or an empty load-more result; either way the footer
            // shows the end state.
            adapter2.loadMoreEnd()
        }

        override fun onLoadError(error: String, isRefresh: Boolean) {
            if (isRefresh) {
                refresh.isRefreshing = false
            } else {
                adapter2.loadMoreFail()
            }
        }

        @CallSuper
        override fun initLoadingView(container: View) {
            super.initLoadingView(container)

            refresh = ViewFinder.findView(R.id.refresh, container)
            listView = ViewFinder.findView(R.id.list, container)

            listView.layoutManager = LinearLayoutManager(appContext)
            listView.adapter = adapter2

            if (isLoadMoreEnabled) {
                initLoadMoreView()
                // Starts in the end state until the first refresh reports its size.
                adapter2.loadMoreEnd(false)
                adapter2.setOnLoadMoreListener({ onLoadMore() }, listView)
            }

            //这里的作用是防止下拉刷新的时候还可以上拉加载
            refresh.isRefreshing = true
            // Load-more is turned off before each refresh so a scroll to the bottom cannot start a
            // page request while the refresh is still pending.
            refresh.setOnRefreshListener {
                adapter2.setEnableLoadMore(false)
                onRefresh2()
            }

            //进入页面自动加载一次数据
            adapter2.setEnableLoadMore(false)
            onRefresh2()
        }

        open fun initLoadMoreView() {
            adapter2.setLoadMoreView(CustomLoadMoreView())
        }

    }
}
