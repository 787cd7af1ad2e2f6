/*
 * Holds the name and id text views of one mall row, found once when the holder is created.
 */
package com.dortatec.business.accounts.password

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.dortatec.business.R

class ParkingNumberViewHolder(private val mView: View) : RecyclerView.ViewHolder(mView) {

    val parkingName = itemView.findViewById(R.id.parking_name) as TextView

    val parkingNumber = itemView.findViewById(R.id.parking_number) as TextView
}
