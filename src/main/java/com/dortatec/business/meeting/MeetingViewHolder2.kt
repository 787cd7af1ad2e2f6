package com.dortatec.business.meeting

import android.view.View
import android.widget.TextView
import com.dortatec.business.R
import com.dortatec.business.widget.MeetingValueTextView

/**
 * Looks up the row's views once, when the holder is created. findViewById also searches inside the
 * SlideLayout wrapper.
 */
open class MeetingViewHolder2(itemView: View) : MeetingViewHolder(itemView) {

    val themeView: TextView = itemView.findViewById(R.id.theme) as TextView
    private val rootView: View = itemView.findViewById(R.id.root_view) as View
    val addTimeView: TextView = itemView.findViewById(R.id.add_time) as TextView
    val statusView: MeetingValueTextView = itemView.findViewById(R.id.status) as MeetingValueTextView
    val numberView: TextView = itemView.findViewById(R.id.number) as TextView

}
