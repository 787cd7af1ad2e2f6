/*
 * Caches the six child views of one message row, each looked up once by id when the holder is
 * built, so the row layout must contain all six ids.
 */
package com.dortatec.business.accounts.message

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dortatec.business.R

class MessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val typeIcon: ImageView = itemView.findViewById(R.id.type)
    val titleView: TextView = itemView.findViewById(R.id.title)
    val noteTimeView: TextView = itemView.findViewById(R.id.note_time)
    val unreadMessageView: TextView = itemView.findViewById(R.id.unread_message)
    val messageView: TextView = itemView.findViewById(R.id.message)
    val dividerView: View = itemView.findViewById(R.id.divider)
}
