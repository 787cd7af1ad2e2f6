/*
 * Holds the radio button of one province row, which shows both the name and the selected icon.
 */
package com.dortatec.business.accounts.password

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RadioButton
import com.dortatec.business.R

class ProvinceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val radioButton: RadioButton = itemView.findViewById(R.id.name) as RadioButton
}
