/*
 * Shared RecyclerView holder type that order list rows extend.
 */
package com.dortatec.business.accounts.order.orders

import android.support.v7.widget.RecyclerView
import android.view.View

open class OrderViewHolderBase(itemView: View) : RecyclerView.ViewHolder(itemView)
