/*
 * Open base RecyclerView holder for meeting rows that only wraps the item view.
 */
package com.dortatec.business.meeting

import android.support.v7.widget.RecyclerView
import android.view.View

open class MeetingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
