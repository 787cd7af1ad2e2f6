/*
 * Supplies the refreshable seller list UI used by SellerListActivity. initDialog titles the
 * screen, asks the subclass to show its add button, styles the list and makes each row open that
 * seller's detail screen. Rows are bound by a SellerAdapter exposed through adapter2.
 */
package com.dortatec.business.seller

import android.app.Activity
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dortatec.business.R
import com.dortatec.business.base.RefreshListView
import com.dortatec.business.seller.detail.SellerDetailActivity
import com.dortatec.business.supports.DensityUtils
import com.dortatec.business.supports.getColor
import com.dortatec.sdk.coupon.seller.SellerObject

/**
 * 业务员列表
 */
interface SellerListView : RefreshListView<SellerObject> {

    /**
     * 显示添加按钮
     */
    fun showAddButton()

    /**
     * 业务员列表视图实现
     */
    abstract class SellerListViewImpl : RefreshListView.BaseListFragment<SellerObject>(), SellerListView {

        // Created once per view and returned by adapter2, so the click listener and the base list
        // work on the same instance.
        private val adapter = SellerAdapter(R.layout.cell_seller_list_item)

        override fun initDialog(container: Activity) {
            // Base setup runs first so that refresh and listView exist before they are styled
            // below.
            super.initDialog(container)
            container.setTitle(R.string.accounts_seller_list)
            showAddButton()
            (refresh.parent as FrameLayout).setBackgroundColor(getColor(R.color.ThemeBackground))
            // The first row (position 0) gets 16dp of top space converted to pixels, and every row
            // gets a 1px bottom offset between items.
            listView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    if (parent.getChildAdapterPosition(view) == 0) {
                        outRect.top = DensityUtils.dpToPx(appContext, 16)
                    }
                    outRect.bottom = 1
                }
            })
            // A click opens SellerDetailActivity with the id of the SellerObject at the clicked
            // position.
            adapter2.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, i -> SellerDetailActivity.start(hostActivity, (adapter.getItem(i) as SellerObject).id) })
        }

        override val adapter2: BaseQuickAdapter<SellerObject, BaseViewHolder> get() = adapter
    }
}
