/*
 * Lists malls by name and id. Tapping a row returns that mall's id to the hosting activity as its
 * result and finishes the activity. The adapter keeps its own list, which setParkingNumbers
 * replaces in full.
 */
package com.dortatec.business.accounts.password

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dortatec.business.R
import com.dortatec.sdk.coupon.user.login.Mall

class ParkingNumberAdapter : RecyclerView.Adapter<ParkingNumberViewHolder>() {

    val parkingNumbers: MutableList<Mall> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParkingNumberViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_parking_number, parent, false)
        val holder = ParkingNumberViewHolder(view)
        view.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                // The position is read at click time, so it matches the current data even though
                // the listener was created with the holder.
                val position = holder.adapterPosition
                // The parent's context must be an Activity; otherwise the cast throws
                // ClassCastException.
                val activity: Activity = parent.context as Activity
                val intent = Intent()
                // The id goes back as a string under the extra key mall_id, together with
                // RESULT_OK.
                intent.putExtra("mall_id", parkingNumbers[position].id.toString())
                activity.setResult(Activity.RESULT_OK, intent)
                activity.finish()
            }
        })
        return holder
    }

    override fun getItemCount(): Int {
        return parkingNumbers.size
    }

    override fun onBindViewHolder(holder: ParkingNumberViewHolder, position: Int) {
        holder.parkingName.text = parkingNumbers[position].name
        holder.parkingNumber.text = parkingNumbers[position].id.toString()
    }

    fun setParkingNumbers(parkingNumbers: List<Mall>) {
        this.parkingNumbers.clear()
        this.parkingNumbers.addAll(parkingNumbers)
        // Redraws the whole list, because the contents are replaced rather than changed row by
        // row.
        notifyDataSetChanged()
    }
}
