/*
 * Plain holder for the TextView built in CouponTypeAdapter.onCreateViewHolder.
 */
package com.dortatec.business.accounts.account

import android.support.v7.widget.RecyclerView
import android.view.View

class CouponTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
