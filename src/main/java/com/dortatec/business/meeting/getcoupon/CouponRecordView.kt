/*
 * Shows coupon records as a refreshable list. One BaseQuickAdapter binds each CouponObject through
 * CouponViewHelper.bindCoupon and is exposed as adapter2 for the base list fragment. initDialog
 * adds item spacing and opens GetCouponRecordDetailActivity for a tapped record.
 */
package com.dortatec.business.meeting.getcoupon

import android.app.Activity
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dortatec.business.R
import com.dortatec.business.base.RefreshListView
import com.dortatec.business.supports.CouponViewHelper
import com.dortatec.business.supports.DensityUtils
import com.dortatec.sdk.coupon.coupon.CouponObject

interface CouponRecordView : RefreshListView<CouponObject> {

    abstract class CouponRecordViewBase : RefreshListView.BaseListFragment<CouponObject>(), CouponRecordView {

        /**
         * Created once with the fragment; adapter2 returns this same instance on every call.
         */
        private val adapter: BaseQuickAdapter<CouponObject, BaseViewHolder> = object :
                BaseQuickAdapter<CouponObject, BaseViewHolder>(R.layout.item_coupon_record) {
            override fun convert(helper: BaseViewHolder, coupon: CouponObject) {
                CouponViewHelper.bindCoupon(helper, coupon)
            }
        }

        override val adapter2: BaseQuickAdapter<CouponObject, BaseViewHolder> get() {
            return adapter
        }

        override fun initDialog(container: Activity) {
            super.initDialog(container)
            listView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    super.getItemOffsets(outRect, view, parent, state)
                    // Every item gets a 12dp gap above it, converted to pixels for the host
                    // activity, and none below.
                    outRect.top = DensityUtils.dpToPx(hostActivity, 12)
                    outRect.bottom = 0
                }
            })
            // The tapped item's id goes under "id", the extra name CouponDetailViewBase reads; a
            // missing item yields a null extra.
            adapter2.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
                com.github.lanvetix.fast.app.ActivityStarter.start(hostActivity,
                        GetCouponRecordDetailActivity::class.java,
                        com.github.lanvetix.fast.a.IntentBuilder { intent -> intent.putExtra("id", adapter2.getItem(position)?.id) })
            }
        }
    }
}
