/*
 * Binds each SendMan row by writing only its name into the view with id label. The layout passed
 * to the constructor must contain that view, and convert simply delegates to bindItem.
 */
package com.dortatec.business.statics.search

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dortatec.business.R
import com.dortatec.sdk.coupon.coupon.statistics.SendMan

class LabelAdapter(layoutResId: Int) : BaseQuickAdapter<SendMan, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: SendMan) {
        bindItem(helper, item)
    }

    protected fun bindItem(helper: BaseViewHolder, item: SendMan) {
        helper.setText(R.id.label, item.name)
    }


}
