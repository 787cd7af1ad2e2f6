/*
 * A drop-down under the anchor view that lists either provinces or the cities of one province,
 * reusing one RecyclerView by swapping its adapter. A picked province goes to the listener by
 * position and is then kept as selectedProvince. A picked city is marked as the only checked city
 * before it reaches the listener. Every dismissal reports the last tab shown, so onTabChanged
 * follows both a pick and a tap outside.
 */
package com.dortatec.business.accounts.password

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.dortatec.business.R
import com.dortatec.sdk.coupon.user.login.City
import com.dortatec.sdk.coupon.user.login.Province

/**
 * The drop-down under the province/city head of the forget-password screen. It lists either the
 * provinces (tab 0) or the cities of the chosen province (tab 1); a pick closes it, and any way of
 * closing it reports the tab that was open through onTabChanged.
 */
class LocationPopup(activity: Activity, private val anchor: View, private val listener: LocationSelectedListener) :
        PopupWindow(View.inflate(activity, R.layout.popup_location, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) {

    interface LocationSelectedListener {
        fun onProvinceSelected(position: Int)
        fun onCitySelected(city: City)
        fun onTabChanged(position: Int)
    }

    /** The province picked before; it changes only after the listener has seen a new pick. */
    var selectedProvince: Province? = null
        private set

    private val listView: RecyclerView = contentView.findViewById(R.id.location_list)
    /**
     * 0 means provinces and 1 means cities. The last show call sets it, and the dismiss listener
     * reads it.
     */
    private var tab = 0

    /**
     * Focusable and outside-touchable, so a tap outside closes the list, and that too fires
     * onTabChanged.
     */
    init {
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.WHITE))
        listView.layoutManager = LinearLayoutManager(activity)
        setOnDismissListener { listener.onTabChanged(tab) }
    }

    /**
     * A new adapter is built on each call, and the position given to the listener indexes the list
     * passed in here.
     */
    fun showProvinces(provinces: List<Province>) {
        tab = 0
        val adapter = ProvinceAdapter(provinces)
        adapter.setOnSelectedListener(object : ProvinceAdapter.OnSelectedListener {
            override fun onProvinceSelected(pos: Int) {
                listener.onProvinceSelected(pos)
                selectedProvince = provinces[pos]
                dismiss3()
            }
        })
        listView.adapter = adapter
        showAsDropDown(anchor)
    }

    /**
     * Cities keep their checked flag on the City objects themselves, so the mark persists if the
     * same list is shown again.
     */
    fun showCities(cities: List<City>) {
        tab = 1
        listView.adapter = CityAdapter(cities)
        showAsDropDown(anchor)
    }

    /**
     * Only calls dismiss(); the dismiss listener then reports the tab.
     */
    fun dismiss3() {
        dismiss()
    }

    /** Same rows as the provinces: the checked city carries the selected icon. */
    private inner class CityAdapter(private val cities: List<City>) : RecyclerView.Adapter<ProvinceViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProvinceViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_provice_view, parent, false)
            val holder = ProvinceViewHolder(view)
            // Set once per holder, it reads holder.adapterPosition at the moment of the click, so
            // it follows whichever row the holder is bound to then.
            view.setOnClickListener {
                val city = cities[holder.adapterPosition]
                // Clears all the others first, so at most one city is checked.
                cities.forEach { it.checked = false }
                city.checked = true
                listener.onCitySelected(city)
                dismiss3()
            }
            return holder
        }

        override fun getItemCount(): Int = cities.size

        override fun onBindViewHolder(holder: ProvinceViewHolder, position: Int) {
            if (cities[position].checked) {
                // setCompoundDrawables draws nothing without bounds, hence setBounds with the
                // drawable's own size. Unchecked rows clear the icon because holders are recycled.
                val drawable = holder.itemView.context.resources.getDrawable(R.mipmap.icon_selected)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                holder.radioButton.setCompoundDrawables(null, null, drawable, null)
            } else {
                holder.radioButton.setCompoundDrawables(null, null, null, null)
            }
            holder.radioButton.text = cities[position].name
        }
    }
}
