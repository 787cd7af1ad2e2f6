/*
 * Renders the coupon list for a seller, tracks which coupons are selected, and keeps the
 * select-all action and the selected-count tip in step with that selection. HoldingViewImpl is
 * abstract: the host supplies the action bar and the load and give calls. initDialog binds the
 * layout's views, wires the click handlers and starts the first load. showCoupons refreshes
 * everything when data arrives, and onGiveSuccess shows a toast and closes the host activity.
 */
package com.dortatec.business.seller.holding

import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.github.lanvetix.next.widget.NextToast
import com.dortatec.business.R
import com.dortatec.business.base.LoadingView
import com.dortatec.business.base.LoadingView.LoadingViewImpl
import com.dortatec.business.coupon.Coupon
import com.dortatec.business.widget.GenericActionBar
import com.dortatec.business.widget.ListSpacingDecoration

interface HoldingView : LoadingView {

    abstract class HoldingViewImpl : LoadingViewImpl(), HoldingView {

        /**
         * These views are assigned in initDialog, and any method that touches them before it runs
         * throws.
         */
        private lateinit var listView: RecyclerView
        private lateinit var emptyTip: TextView
        private lateinit var commitTip: TextView
        private lateinit var commitButton: Button

        private val adapter = SellerHoldingAdapter()

        /**
         * Chooses the right-hand label from the current selection: cancel_all when every coupon is
         * selected, otherwise choose_all, so 3 coupons with 3 selected show cancel_all. Each
         * handler calls this method again, which flips the label after the click. An empty list
         * leaves the action bar untouched.
         */
        private fun setupSelectAll(actionBar: GenericActionBar) {
            val data = adapter.data as ArrayList<Coupon>
            if (data.isEmpty()) {
                return
            }
            val selection = adapter.getSelectedCoupons()
            val textRes: Int
            val onClickListener: View.OnClickListener
            if (data.size == selection.size) {
                textRes = R.string.cancel_all
                onClickListener = View.OnClickListener {
                    adapter.deselectAll()
                    commitButton.isEnabled = true
                    updateCommitTip()
                    setupSelectAll(actionBar)
                }
            } else {
                textRes = R.string.choose_all
                onClickListener = View.OnClickListener {
                    adapter.selectAll()
                    commitButton.isEnabled = true
                    updateCommitTip()
                    setupSelectAll(actionBar)
                }
            }
            actionBar.setRightText(textRes, onClickListener)
        }

        private fun updateEmptyTip() {
            if (adapter.data.isEmpty()) {
                emptyTip.visibility = View.VISIBLE
                emptyTip.setText(R.string.tip_empty_coupons_send)
            } else {
                emptyTip.visibility = View.GONE
            }
        }

        private fun updateCommitTip() {
            val selection = adapter.getSelectedCoupons()
            if (selection.isEmpty()) {
                commitTip.text = hostActivity.getString(R.string.selected_number, 0.toString())
            } else {
                val text = hostActivity.getString(R.string.selected_number, selection.size.toString())
                val span: SpannableStringBuilder = SpannableStringBuilder(text).apply {
                    val foregroundColorSpan = ForegroundColorSpan(hostActivity.resources.getColor(R.color.ThemeColor))
                    // The span runs from offset 3 to one character before the end, so which
                    // characters get the theme colour depends on where the selected_number format
                    // places the count.
                    setSpan(foregroundColorSpan, 3, text.length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }

                commitTip.text = span
            }
        }

        override fun initDialog(container: Activity) {
            super.initDialog(container)
            listView = container.findViewById(R.id.coupons)
            emptyTip = container.findViewById(R.id.empty_tip)
            commitTip = container.findViewById(R.id.tip)
            commitButton = container.findViewById(R.id.commit)

            listView.layoutManager = LinearLayoutManager(this.hostActivity)
            listView.addItemDecoration(ListSpacingDecoration())
            listView.adapter = adapter

            // A tap flips that coupon's isSelected, redraws the list, and refreshes both the
            // select-all label and the count tip.
            adapter.setOnItemClickListener { adapter, _, position ->
                val coupon = adapter.getItem(position) as Coupon
                commitButton.isEnabled = true
                coupon.isSelected = !coupon.isSelected
                adapter.notifyDataSetChanged()
                setupSelectAll(getActionBar())
                updateCommitTip()
            }

            // The id defaults to -1 when the intent carries no id, and the same id is loaded as an
            // Int and sent as a Long on commit.
            val sellerId = hostActivity.intent.getIntExtra("id", -1)
            commitButton.setOnClickListener {
                // The selection is read at click time, so it reflects the latest toggles.
                giveCoupons(sellerId.toLong(), adapter.getSelectedCoupons())
            }

            loadCoupons(sellerId)
        }

        override fun showCoupons(coupons: ArrayList<Coupon>) {
            // The cast assumes the adapter holds Coupon items, which the casts in
            // SellerHoldingAdapter also rely on.
            adapter.setNewData(coupons as MutableList<Any>)
            adapter.notifyDataSetChanged()
            updateEmptyTip()
            setupSelectAll(getActionBar())
            updateCommitTip()
        }

        override fun onGiveSuccess() {
            NextToast.create(hostActivity).show(hostActivity.getString(R.string.giving_coupon_success))
            hostActivity.finish()
        }
    }

    fun getActionBar(): GenericActionBar

    fun loadCoupons(sellerId: Int)

    fun giveCoupons(sellerId: Long, couponSelections: ArrayList<Coupon>)

    fun showCoupons(coupons: ArrayList<Coupon>)

    fun onGiveSuccess()
}
