/*
 * Declares a coupon-list screen contract on top of RefreshListView, plus an abstract fragment that
 * wires the shared parts. Subclasses supply getSourceType and onCouponClick. The base fragment
 * owns one CouponItemAdapter and hands it out through both adapter2 and getAdapter. On top of the
 * parent's behaviour it adds item spacing, a click handler, a load-end view, an empty view and a
 * footer for short last pages. The source type picks the images in the empty view and the footer.
 */
package com.dortatec.business.sixnew.coupon

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dortatec.business.R
import com.dortatec.business.base.RefreshListView
import com.dortatec.business.sixnew.entity.CouponItem
import com.dortatec.business.supports.DensityUtils
import com.dortatec.business.supports.hideKeyboard
import com.dortatec.business.supports.inflate2
import com.dortatec.business.supports.setGone

/**
 * 优惠券列表
 */
interface CouponListView : RefreshListView<CouponItem.Item> {

    /**
     * 优惠券来源类型
     */
    fun getSourceType(): Int

    /**
     * 点击列表项目
     */
    fun onCouponClick(item: CouponItem.Item)

    /**
     * Subclasses must implement getSourceType and onCouponClick. The parent fragment drives
     * loading and calls the overrides below.
     */
    abstract class CouponListViewBase : RefreshListView.BaseListFragment<CouponItem.Item>(), CouponListView {

        private val adapter = CouponItemAdapter(R.layout.item_coupon_list_new)

        override fun onDataLoaded(list: List<CouponItem.Item>, page: Int, pageSize: Int, total: Int, isLast: Boolean) {
            super.onDataLoaded(list, page, pageSize, total, isLast)
            // Footers are cleared on every load, so a footer added for an earlier short page never
            // lingers or stacks.
            getAdapter().removeAllFooterView()
            // The footer is added only when the last page has exactly 1 or 2 items. Zero items are
            // left to emptyView, and 3 or more get no footer.
            if (isLast && (list.size == 1 || list.size == 2)) {
                val listFooter = inflate2(R.layout.page_coupon_list_footer_new)
                val iv_empty = listFooter.findViewById<ImageView>(R.id.iv_empty)
                iv_empty.setImageResource(if (getSourceType() == 1) R.mipmap.ic_qr_coupon_list_empty else R.mipmap.ic_vpl_coupon_list_empty)
                // loadMoreEnd(true) hides the load-end view, so only the added footer shows below
                // the items.
                getAdapter().loadMoreEnd(true)
                getAdapter().addFooterView(listFooter)
            }
        }

        override fun initLoadingView(view: View) {
            super.initLoadingView(view)
            listView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    super.getItemOffsets(outRect, view, parent, state)
                    // Every item, including the first, gets a 12dp gap above it and none below.
                    outRect.top = DensityUtils.dpToPx(hostActivity, 12)
                    outRect.bottom = 0
                }
            })
            getAdapter().setOnItemClickListener { adapter, view, position ->
                val item = getAdapter().getItem(position)
                // getItem can return null for a position outside the data, for example a header
                // position. The click is then ignored and the keyboard stays as it is.
                item?.let {
                    onCouponClick(it)
                    hostActivity.hideKeyboard()
                }
            }
        }

        override val adapter2: BaseQuickAdapter<CouponItem.Item, BaseViewHolder> get() = adapter

        fun getAdapter(): BaseQuickAdapter<CouponItem.Item, BaseViewHolder> {
            return adapter
        }

        // The getter inflates a new view on each access, so every caller gets a separate instance.
        override val emptyView: View get() {
            val emptyView = inflate2(R.layout.page_coupon_list_empty_new)
            val iv_empty = emptyView.findViewById<ImageView>(R.id.iv_empty)
            val iv_banner = emptyView.findViewById<ImageView>(R.id.iv_banner)
            // The banner shows only for source type 1; for that type, the empty image also uses
            // the QR variant.
            setGone(iv_banner, getSourceType() != 1)
            iv_empty.setImageResource(if (getSourceType() == 1) R.mipmap.ic_qr_coupon_list_empty else R.mipmap.ic_vpl_coupon_list_empty)

            return emptyView
        }

        // Replaces the default load-more view with CouponListLoadEndProvider on this adapter.
        override fun initLoadMoreView() {
            getAdapter().setLoadMoreView(CouponListLoadEndProvider())
        }
    }


}
