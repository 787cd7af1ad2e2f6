/*
 * Shows one fixed row per MessageCenterItem, filled from whatever Mailbox was last passed to
 * setUnReadRecords. Until a mailbox arrives, every row shows only its icon, its title and the
 * no-message text, with an empty time and no unread badge. Tapping a row opens
 * MessageCenterDetailActivity with that row's item as the "type" extra.
 */
package com.dortatec.business.accounts.message

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.github.lanvetix.fast.app.ActivityStarter
import com.dortatec.business.Formats
import com.dortatec.business.R
import com.dortatec.sdk.coupon.message.inbox.Mailbox
import com.dortatec.sdk.coupon.message.inbox.MessageSummary

/**
 * 消息中心列表：每个分类一行，显示最新一条消息和未读数量，点击进入该分类的详情
 */
class MessageAdapter : RecyclerView.Adapter<MessageViewHolder>() {

    /**
     * The rows are the enum constants themselves, so row n is values()[n] and the order of rows
     * follows the order in which the constants are declared.
     */
    private val items = MessageCenterItem.values()

    private var mailbox: Mailbox? = null

    /**
     * Replaces the whole mailbox and rebinds every row; no row is updated on its own.
     */
    fun setUnReadRecords(mailbox: Mailbox) {
        this.mailbox = mailbox
        notifyDataSetChanged()
    }

    /**
     * Returns null while no mailbox is set. RETURN reads the restitution field. The when is
     * exhaustive, so a new enum constant needs a branch here and one in iconOf.
     */
    private fun summaryOf(item: MessageCenterItem): MessageSummary? {
        val box = mailbox ?: return null
        return when (item) {
            MessageCenterItem.AUTHORITY -> box.authority
            MessageCenterItem.RECHARGE -> box.recharge
            MessageCenterItem.RETURN -> box.restitution
            MessageCenterItem.OVERDUE -> box.overdue
            MessageCenterItem.SYSTEM -> box.system
        }
    }

    private fun iconOf(item: MessageCenterItem): Int {
        return when (item) {
            MessageCenterItem.AUTHORITY -> R.drawable.icon_message_authority
            MessageCenterItem.RECHARGE -> R.drawable.icon_message_recharge
            MessageCenterItem.RETURN -> R.drawable.icon_message_return
            MessageCenterItem.OVERDUE -> R.drawable.icon_message_overdue
            MessageCenterItem.SYSTEM -> R.drawable.icon_message_system
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        return MessageViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_message_center, parent, false))
    }

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        val item = items[position]
        val summary = summaryOf(item)
        // body is null when there is no mailbox, no summary for this row, or no latest message in
        // the summary.
        val body = summary?.list
        holder.typeIcon.setImageResource(iconOf(item))
        holder.titleView.text = item.toString()
        holder.noteTimeView.text = if (body == null) "" else Formats.formatMinute(body.insertTime)
        // System messages carry plain text; the other types show the head of their template.
        holder.messageView.text = body?.content ?: body?.contentModel?.typeNumber
                ?: holder.itemView.context.getString(R.string.no_message)
        // A missing summary counts as 0, which hides the badge. Counts above 99 are capped in the
        // text: 150 shows "99+" and 7 shows "7".
        val count = summary?.count ?: 0
        holder.unreadMessageView.visibility = if (count > 0) View.VISIBLE else View.GONE
        holder.unreadMessageView.text = if (count > 99) "99+" else count.toString()
        // Only the last row hides its divider.
        holder.dividerView.visibility = if (position == items.size - 1) View.GONE else View.VISIBLE
        holder.itemView.setOnClickListener {
            // The enum is passed to putExtra as a Serializable, because Kotlin enums are
            // serializable.
            ActivityStarter.start(it.context, MessageCenterDetailActivity::class.java) { intent ->
                intent.putExtra("type", item)
            }
        }
    }
}
