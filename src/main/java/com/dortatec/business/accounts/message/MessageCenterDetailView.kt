/*
 * Shows the message list for one message-center category, chosen by the Serializable "type" extra
 * on the host activity's intent. That category picks the row adapter, the screen title, and the
 * empty-state text and picture. Each item gets a 16dp top gap, and the last item also gets a 16dp
 * bottom gap. Fetching is left to subclasses: a pull-to-refresh calls loadMessages and a load-more
 * calls refreshMessages, both with the same category.
 */
package com.dortatec.business.accounts.message

import android.app.Activity
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dortatec.business.Formats
import com.dortatec.business.R
import com.dortatec.business.base.BaseActivity
import com.dortatec.business.base.RefreshListView
import com.dortatec.business.supports.DensityUtils
import com.dortatec.sdk.coupon.message.inbox.MessageRecord

/**
 * 消息中心-详情
 */
internal interface MessageCenterDetailView : RefreshListView<MessageRecord> {


    /**
     * Called from onRefresh2 with the category read from the intent.
     */
    fun loadMessages(item: MessageCenterItem)

    /**
     * Called from onLoadMore with the same category that loadMessages receives.
     */
    fun refreshMessages(item: MessageCenterItem)


    abstract class MessageCenterDetailViewBase : RefreshListView.BaseListFragment<MessageRecord>(), MessageCenterDetailView {

        // Read on first use, so hostActivity must already be attached. If the "type" extra is
        // absent, the cast of null to a non-null type throws.
        private val messageCenterType: MessageCenterItem by lazy {
            hostActivity.intent.getSerializableExtra("type") as MessageCenterItem
        }

        override val adapter2: BaseQuickAdapter<MessageRecord, BaseViewHolder> by lazy {
            // This when has no else branch, so it must cover every MessageCenterItem case. Only
            // the adapter chosen here is built, because the other adapter properties are lazy and
            // never touched.
            when (messageCenterType) {
                MessageCenterItem.AUTHORITY -> permissionAdapter
                MessageCenterItem.RECHARGE -> reChangeAdapter
                MessageCenterItem.RETURN -> returnsAdapter
                MessageCenterItem.OVERDUE -> overTimeAdapter
                MessageCenterItem.SYSTEM -> systemAdapter
            }
        }
        /**
         * 权限变更
         */
        private val permissionAdapter by lazy {
            object : BaseQuickAdapter<MessageRecord, BaseViewHolder>(R.layout.item_permission) {

                override fun convert(helper: BaseViewHolder, item: MessageRecord) {

                    // Semicolons in authority become line breaks, so "a;b" shows as two lines. A
                    // null authority is passed through as null text.
                    helper.setText(R.id.title, item.contentModel.typeNumber)
                            .setText(R.id.message, item.contentModel.authority?.replace(";", "\n"))
                            .setText(R.id.note, item.contentModel.recharge)
                            .setText(R.id.time, Formats.formatMinute(item.insertTime))
                }

            }
        }

        /**
         * 充时变更
         */
        private val reChangeAdapter by lazy {
            object : BaseQuickAdapter<MessageRecord, BaseViewHolder>(R.layout.item_recharge) {

                override fun convert(helper: BaseViewHolder, item: MessageRecord) {
                    // Binds the same fields as the permission rows, and also puts restitution into
                    // R.id.thread, which only the item_recharge layout has.
                    helper.setText(R.id.title, item.contentModel.typeNumber)
                            .setText(R.id.message, item.contentModel.authority?.replace(";", "\n"))
                            .setText(R.id.note, item.contentModel.recharge)
                            .setText(R.id.time, Formats.formatMinute(item.insertTime))
                            .setText(R.id.thread, item.contentModel.restitution)
                }

            }
        }

        /**
         * 返劵通知
         */
        private val returnsAdapter by lazy {
            object : BaseQuickAdapter<MessageRecord, BaseViewHolder>(R.layout.item_coupon) {

                override fun convert(helper: BaseViewHolder, item: MessageRecord) {
                    // The title shows the formatted insert time instead of typeNumber, so that
                    // time appears in both the title and the time view.
                    helper.setText(R.id.title, Formats.formatMinute(item.insertTime))
                            .setText(R.id.message, item.contentModel.authority?.replace(";", "\n"))
                            .setText(R.id.note, item.contentModel.recharge)
                            .setText(R.id.time, Formats.formatMinute(item.insertTime))
                }

            }
        }

        /**
         * 逾期返劵
         */
        private val overTimeAdapter by lazy {
            // Uses the same layout and bindings as permissionAdapter. Only the empty-state text
            // and picture set in initDialog tell the two categories apart.
            object : BaseQuickAdapter<MessageRecord, BaseViewHolder>(R.layout.item_permission) {

                override fun convert(helper: BaseViewHolder, item: MessageRecord) {
                    helper.setText(R.id.title, item.contentModel.typeNumber)
                            .setText(R.id.message, item.contentModel.authority?.replace(";", "\n"))
                            .setText(R.id.note, item.contentModel.recharge)
                            .setText(R.id.time, Formats.formatMinute(item.insertTime))
                }

            }
        }

        /**
         * 系统推送
         */
        private val systemAdapter by lazy {
            object : BaseQuickAdapter<MessageRecord, BaseViewHolder>(R.layout.item_system) {

                override fun convert(helper: BaseViewHolder, item: MessageRecord) {
                    // System rows show only the formatted time and the raw content, with no
                    // splitting on semicolons.
                    helper.setText(R.id.title, Formats.formatMinute(item.insertTime))
                            .setText(R.id.message, item.content)
                }

            }
        }

        override fun initDialog(container: Activity) {
            // Throws ClassCastException if the host is not a BaseActivity. After this line,
            // container is smart-cast so setTitle can take the category's toString().
            container as BaseActivity
            container.setTitle(messageCenterType.toString())
            super.initDialog(container)
            // The empty view is looked up only after super.initDialog has run.
            val empty_text = com.github.lanvetix.fast.finder.ViewFinder.findView(R.id.empty, emptyView) as TextView
            // The four message categories show R.string.no_message, and RETURN and OVERDUE show
            // no_coupon_back. Each category sets its own top drawable.
            when (messageCenterType) {
                MessageCenterItem.AUTHORITY -> {
                    empty_text.setText(R.string.no_message)
                    empty_text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.blank_permission, 0, 0)
                }
                MessageCenterItem.RECHARGE -> {
                    empty_text.setText(R.string.no_message)
                    empty_text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.blank_coupon, 0, 0)
                }
                MessageCenterItem.RETURN -> {
                    empty_text.setText(R.string.no_coupon_back)
                    empty_text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.blank_return, 0, 0)
                }
                MessageCenterItem.OVERDUE -> {
                    empty_text.setText(R.string.no_coupon_back)
                    empty_text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.blank_overdue, 0, 0)
                }
                MessageCenterItem.SYSTEM -> {
                    empty_text.setText(R.string.no_message)
                    empty_text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.blank_message, 0, 0)
                }
            }
            listView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    super.getItemOffsets(outRect, view, parent, state)
                    // 16dp is converted to pixels on every call, using the host activity's display
                    // density.
                    val offset = DensityUtils.dpToPx(hostActivity, 16)
                    val itemCount = adapter2.itemCount
                    outRect.apply {
                        // Only the last adapter position also gets a bottom gap. With 3 items,
                        // positions 0 and 1 get a top gap only, and position 2 gets both a top and
                        // a bottom gap.
                        if (listView.getChildAdapterPosition(view) == itemCount - 1) bottom = offset
                        top = offset
                    }
                }
            })
        }

        override fun onRefresh2() {
            // Pull-to-refresh goes to loadMessages, not to refreshMessages.
            loadMessages(messageCenterType)
        }

        override fun onLoadMore() {
            // Load-more goes to refreshMessages.
            refreshMessages(messageCenterType)
        }

    }
}
