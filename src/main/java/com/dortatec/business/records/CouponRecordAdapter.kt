/*
 * Binds each coupon record row by passing the view holder and its CouponObject to
 * CouponViewHelper.bindCouponItem, with the row layout supplied by the caller's layoutId.
 */
package com.dortatec.business.records

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dortatec.business.supports.CouponViewHelper
import com.dortatec.sdk.coupon.coupon.CouponObject

class CouponRecordAdapter(layoutId: Int) : BaseQuickAdapter<CouponObject, BaseViewHolder>(layoutId) {

    override fun convert(holder: BaseViewHolder, item: CouponObject) {
        convertItem(holder, item)
    }

    protected fun convertItem(helper: BaseViewHolder, item: CouponObject): Unit {
        CouponViewHelper.bindCouponItem(helper, item)
    }
}
