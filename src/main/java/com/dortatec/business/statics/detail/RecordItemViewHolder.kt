/*
 * Holds the two TextViews of one recharge row; the adapter writes the record title into valuesView
 * and the formatted amount into timeView.
 */
package com.dortatec.business.statics.detail

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.dortatec.business.R

class RecordItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val timeView: TextView = itemView.findViewById(R.id.time) as TextView
    val valuesView: TextView = itemView.findViewById(R.id.values) as TextView

}
