/*
 * Plain RecyclerView holder shared by the footer and the coupon cells.
 */
package com.dortatec.business.accounts.commodity.list

import android.support.v7.widget.RecyclerView
import android.view.View

open class ListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
