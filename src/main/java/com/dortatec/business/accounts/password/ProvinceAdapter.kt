/*
 * Shows a single-choice list of provinces backed by the caller's list. The checked state is stored
 * on the Province objects themselves, so the selection outlives this adapter. A tap clears checked
 * on every province, sets it on the tapped one and reports the position to the listener.
 * setOnSelectedListener must be called before the first tap, because the listener is lateinit.
 */
package com.dortatec.business.accounts.password

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dortatec.business.R
import com.dortatec.sdk.coupon.user.login.Province

class ProvinceAdapter(private val provinces: List<Province>) : RecyclerView.Adapter<ProvinceViewHolder>() {

    private lateinit var onSelectedListener: OnSelectedListener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProvinceViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_provice_view, parent, false)
        val holder = ProvinceViewHolder(view)
        view.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                val pos = holder.adapterPosition
                // Clears every flag first, so at most one province is checked after a tap.
                provinces.indices.forEach { provinces[it].checked = false }
                provinces[pos].checked = true
                onSelectedListener.onProvinceSelected(pos)
            }
        })
        return holder
    }

    override fun getItemCount(): Int {
        return provinces.size
    }


    override fun onBindViewHolder(holder: ProvinceViewHolder, position: Int) {
        if (provinces[position].checked) {
            val drawable = holder.itemView.context.resources.getDrawable(R.mipmap.icon_selected)
            // setCompoundDrawables draws with the drawable's own bounds, so these are set to the
            // minimum size before attaching it to the right side.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
            holder.radioButton.setCompoundDrawables(null, null, drawable, null)
        } else {
            // The icon is removed explicitly because a recycled holder may still show it from a
            // previously checked row.
            holder.radioButton.setCompoundDrawables(null, null, null, null)
        }

        holder.radioButton.text = provinces[position].name
    }

    fun setOnSelectedListener(onSelectedListener: OnSelectedListener) {
        this.onSelectedListener = onSelectedListener
    }

    interface OnSelectedListener {

        fun onProvinceSelected(pos: Int)
    }
}
