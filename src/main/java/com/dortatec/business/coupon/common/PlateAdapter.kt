/*
 * Backs a list of license plates, with each row showing the plate number and stay time from a
 * PlateObject, and reports row clicks by position to an optional listener.
 */
package com.dortatec.business.coupon.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.dortatec.business.R
import com.dortatec.sdk.coupon.plate.PlateObject

internal class PlateAdapter : BaseAdapter() {

    private val plates = ArrayList<PlateObject>()

    private var listener: OnPlateClickListener? = null

    fun getPlate(position: Int) = plates[position]

    fun setListener(listener: OnPlateClickListener) {
        this.listener = listener
    }

    fun setPlates(data: List<PlateObject>) {
        plates.clear()
        // Copies the given items, so later changes to the caller's list appear only after another
        // setPlates call.
        plates.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItem(position: Int) = getPlate(position)

    override fun getItemId(position: Int) = position.toLong()

    override fun getCount() = plates.size


    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Recycled rows are reused and only new rows are inflated; text and click handler are
        // reset on every call.
        val view = convertView ?: LayoutInflater.from(parent.context)
                .inflate(R.layout.cell_auto_complete_item, parent, false)!!
        val item: PlateObject = plates[position]
        (view.findViewById(R.id.car_number) as TextView).text = item.plateNumber
        (view.findViewById(R.id.parking_time) as TextView).text = item.stayTime
        // The listener is read at click time, so one set after binding still receives clicks.
        view.setOnClickListener { listener?.onItemClick(position) }
        return view
    }

    interface OnPlateClickListener {
        fun onItemClick(position: Int)
    }
}
