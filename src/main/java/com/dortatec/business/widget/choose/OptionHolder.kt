/*
 * Holds one option row's label and radio button, found once when the row is created so that each
 * bind reuses them.
 */
package com.dortatec.business.widget.choose

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import com.dortatec.business.R

class OptionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val textView: TextView = itemView.findViewById(R.id.text)
    val radioButton: RadioButton = itemView.findViewById(R.id.radio)
}
