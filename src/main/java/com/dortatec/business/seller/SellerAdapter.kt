/*
 * Binds seller rows for a BaseQuickAdapter list: each row shows name, account, status and a
 * minute-precision creation time. An account icon appears only when the username is non-empty.
 */
package com.dortatec.business.seller

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dortatec.business.Formats
import com.dortatec.business.R
import com.dortatec.business.supports.getDrawable
import com.dortatec.sdk.coupon.seller.SellerObject

/**
 * 业务员列表adapter
 */
class SellerAdapter(layoutResId: Int) : BaseQuickAdapter<SellerObject, BaseViewHolder>(layoutResId) {

    /**
     * setText returns the holder, so the four text fields are set in one chained expression.
     */
    protected fun bindItem(helper: BaseViewHolder, item: SellerObject) {
        helper.setText(R.id.seller_name, item.name)
                .setText(R.id.seller_account, item.username)
                .setText(R.id.seller_status, item.status.names)
                .setText(R.id.seller_create_time, Formats.formatMinute(item.createTime))
        val username: TextView = helper.getView(R.id.seller_account)
        if (item.username.isNotEmpty()) {
            val drawable = getDrawable(R.mipmap.icon_username)
            // setCompoundDrawables uses the drawable's bounds as given, so the bounds are set to
            // its minimum size first; without this the icon would not be drawn at a usable size.
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            username.setCompoundDrawables(drawable, null, null, null)
        } else {
            // Rows are recycled, so clearing the icon here stops an earlier row's icon from
            // showing beside an empty account.
            username.setCompoundDrawables(null, null, null, null)
        }
    }

    /**
     * BaseQuickAdapter calls convert for each row it binds; all the work is delegated to bindItem.
     */
    override fun convert(helper: BaseViewHolder, item: SellerObject) {
        bindItem(helper, item)
    }
}
