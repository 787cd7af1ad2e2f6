/*
 * Shows and edits the home coupon ordering: a shared-ordering entry that opens another screen,
 * plus two lists, zdy and ydy, each with a visibility switch and a drag-to-reorder RecyclerView.
 * initDialog must run first to find the views and wire the adapters. bindData then fills both
 * lists and switches from a HomeCouponSort and keeps it for later. Each switch toggle or drag step
 * rebuilds the full zdy/ydy JSON in buildSortJson and passes it to onSortChanged, which subclasses
 * implement; this class always passes null as the first argument. The two switch listeners
 * together keep at least one list visible.
 */
package com.dortatec.business.sixnew.coupon

import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SwitchCompat
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.dortatec.business.R
import com.dortatec.business.base.LoadingView
import android.support.v7.widget.DividerItemDecoration
import com.dortatec.business.sixnew.entity.CouponItem
import com.dortatec.business.sixnew.entity.HomeCouponSort
import com.dortatec.business.supports.getDrawable
import com.dortatec.business.supports.setGone
import java.util.Collections

interface CouponSortView : LoadingView {

    fun bindData(homeCouponSort: HomeCouponSort)

    fun onSortChanged(sameSort: String?, typeSort: String?)

    abstract class CouponSortViewImpl : LoadingView.LoadingViewImpl(), CouponSortView {

        private lateinit var commonSortLayout: LinearLayout
        private lateinit var commonSortText: TextView

        private lateinit var selfSwitch: SwitchCompat
        private lateinit var selfListLayout: LinearLayout
        private lateinit var selfRecyclerView: RecyclerView

        private lateinit var periodSwitch: SwitchCompat
        private lateinit var periodListLayout: LinearLayout
        private lateinit var periodRecyclerView: RecyclerView

        // 其他变量
        private var homeCouponSort: HomeCouponSort? = null
        private val selfAdapter = SortAdapter()
        private val periodAdapter = SortAdapter()
        // Reverts an attempt to turn this switch off while the ydy switch is already off, so the
        // two sections are never hidden together. Otherwise it shows or hides the zdy list and
        // reports the new JSON.
        private val selfCheckListener = object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                if (!isChecked && !periodSwitch.isChecked) {
                    showLongToast("自定义优惠券和预定义优惠券类型仅支持隐藏其中之一")
                    // The listener is detached before forcing the switch back on, because setting
                    // isChecked would otherwise re-enter this callback; it is reattached right
                    // after.
                    selfSwitch.setOnCheckedChangeListener(null)
                    selfSwitch.isChecked = true
                    attachSelfListener()
                    return
                }
                selfListLayout.setGone(isChecked.not())
                onSortChanged(null, buildSortJson())
            }
        }
        // Mirror of selfCheckListener with the roles swapped: it blocks hiding ydy while zdy is
        // hidden.
        private val periodCheckListener = object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                if (!isChecked && !selfSwitch.isChecked) {
                    showLongToast("自定义优惠券和预定义优惠券类型仅支持隐藏其中之一")
                    periodSwitch.setOnCheckedChangeListener(null)
                    periodSwitch.isChecked = true
                    attachPeriodListener()
                    return
                }
                periodListLayout.setGone(isChecked.not())
                onSortChanged(null, buildSortJson())
            }
        }

        /**
         * 构建排序json
         */
        private fun buildSortJson(): String {
            val rootJson = JsonObject()

            // 自定义
            val selfJson = JsonObject()
            val selfList: ArrayList<Int>
            val selfShow: Int
            if (selfSwitch.isChecked) {
                selfList = selfAdapter.items
                selfShow = 1
            } else {
                selfList = homeCouponSort!!.index_coupon_type_sort.zdy.sort
                selfShow = 2
            }
            selfJson.addProperty("show", selfShow)
            val selfShowArray = JsonArray()
            selfList.forEach {
                selfShowArray.add(it)
            }
            selfJson.add("sort", selfShowArray)

            // 预定义
            val periodJson = JsonObject()
            val periodList: ArrayList<Int>
            // Starts at 2 so only the checked branch has to change it; the outcome matches the zdy
            // block's 1/2 choice.
            var periodShow = 2
            if (periodSwitch.isChecked) {
                periodList = periodAdapter.items
                periodShow = 1
            } else {
                periodList = homeCouponSort!!.index_coupon_type_sort.ydy.sort
            }
            periodJson.addProperty("show", periodShow)
            val periodShowArray = JsonArray()
            periodList.forEach {
                periodShowArray.add(it)
            }
            periodJson.add("sort", periodShowArray)

            // 总
            rootJson.add("zdy", selfJson)
            rootJson.add("ydy", periodJson)
            return Gson().toJson(rootJson)
        }

        // Shared by the revert path and bindData so both restore the same listener instance.
        private fun attachSelfListener(): Unit = selfSwitch.setOnCheckedChangeListener(selfCheckListener)

        private fun attachPeriodListener(): Unit = periodSwitch.setOnCheckedChangeListener(periodCheckListener)

        // Must run before bindData or any listener, because every lateinit view field is assigned
        // here.
        override fun initDialog(container: Activity) {
            super.initDialog(container)
            commonSortLayout = container.findViewById(R.id.ll_common_sort)
            commonSortText = container.findViewById(R.id.tv_common_sort)

            selfSwitch = container.findViewById(R.id.sc_self)
            selfListLayout = container.findViewById(R.id.ll_self_list)
            selfRecyclerView = container.findViewById(R.id.rcv_self_list)

            periodSwitch = container.findViewById(R.id.sc_period)
            periodListLayout = container.findViewById(R.id.ll_period_list)
            periodRecyclerView = container.findViewById(R.id.rcv_period_list)

            val context = hostActivity
            // The 1 is DividerItemDecoration.VERTICAL, which draws lines between rows; the same
            // decoration instance is added to both lists.
            val dividerItemDecoration = DividerItemDecoration(context, 1)
                    .also {
                        it.setDrawable(getDrawable(R.drawable.divider_1px_d_inset_15))
                    }
            // 自定义列表
            selfRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            selfRecyclerView.addItemDecoration(dividerItemDecoration)
            // Each drag step in the zdy list triggers a full JSON rebuild and an onSortChanged
            // call.
            selfAdapter.changeListener = object : OnSortChangeListener {
                override fun onSortChanged() {
                    onSortChanged(null, buildSortJson())
                }
            }
            selfRecyclerView.adapter = selfAdapter
            // The helper provides long-press vertical dragging; its callback forwards moves to the
            // adapter's onItemMoved.
            ItemTouchHelper(ItemTouchCallback(selfAdapter)).attachToRecyclerView(selfRecyclerView)
            // 预定义列表
            periodRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            periodRecyclerView.addItemDecoration(dividerItemDecoration)
            periodAdapter.changeListener = object : OnSortChangeListener {
                override fun onSortChanged() {
                    onSortChanged(null, buildSortJson())
                }
            }
            periodRecyclerView.adapter = periodAdapter
            ItemTouchHelper(ItemTouchCallback(periodAdapter)).attachToRecyclerView(periodRecyclerView)
        }

        // The adapters keep the lists handed to them here, and drags reorder those lists in place.
        override fun bindData(homeCouponSort: HomeCouponSort) {
            this.homeCouponSort = homeCouponSort
            // 通用
            commonSortText.text = homeCouponSort.sameSortText
            // 自定义
            selfAdapter.items = homeCouponSort.index_coupon_type_sort.zdy.sort
            // 预定义
            periodAdapter.items = homeCouponSort.index_coupon_type_sort.ydy.sort

            // 事件
            commonSortLayout.setOnClickListener {
                // Passes the current index_same_coupon_sort value to the shared-ordering screen.
                CommonCouponSortActivity.Launcher.start(hostActivity, homeCouponSort.index_same_coupon_sort)
            }
            // 自定义
            selfSwitch.setOnCheckedChangeListener(null)
            selfSwitch.isChecked = homeCouponSort.index_coupon_type_sort.zdy.show == 1
            selfListLayout.setGone(homeCouponSort.index_coupon_type_sort.zdy.show != 1)
            attachSelfListener()
            // 预定义
            periodSwitch.setOnCheckedChangeListener(null)
            periodSwitch.isChecked = homeCouponSort.index_coupon_type_sort.ydy.show == 1
            periodListLayout.setGone(homeCouponSort.index_coupon_type_sort.ydy.show != 1)
            attachPeriodListener()
        }

        /**
         * 排序适配器
         */
        private inner class SortAdapter : RecyclerView.Adapter<SortAdapter.SortViewHolder>(),
                OnItemMoveListener {

            /**
             * Replacing the list redraws every row; the list is stored as given, not copied.
             */
            var items: ArrayList<Int> = arrayListOf()
                set(value) {
                    field = value
                    notifyDataSetChanged()
                }

            var changeListener: OnSortChangeListener? = null

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SortViewHolder {
                return SortViewHolder(LayoutInflater.from(hostActivity)
                        .inflate(R.layout.item_coupon_sort_new, parent, false))
            }

            override fun getItemCount(): Int = items.size

            override fun onBindViewHolder(holder: SortViewHolder, position: Int) {
                val item = items[position]
                holder.typeText.text = CouponItem.getCouponTypeString(item) + "券"
            }

            /**
             * Swaps the two positions ItemTouchHelper reports for each move step. With single-row
             * steps, a drag across several rows becomes a chain of swaps: dragging the first of
             * [7,8,9] down two rows calls (0,1), giving [8,7,9], then (1,2), giving [8,9,7]. The
             * listener fires on every step, not once per drag.
             */
            override fun onItemMoved(fromPosition: Int, toPosition: Int) {
                Collections.swap(items, fromPosition, toPosition)
                notifyItemMoved(fromPosition, toPosition)
                changeListener?.onSortChanged()
            }

            inner class SortViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
                val typeText: TextView = itemView.findViewById(R.id.tv_type)
            }
        }

        interface OnSortChangeListener {
            fun onSortChanged()
        }

        // Allows only up/down dragging, started by a long press; swipe flags are 0 and swiping is
        // disabled, so onSwiped has no work to do.
        class ItemTouchCallback(private val moveCallback: OnItemMoveListener) : ItemTouchHelper.Callback() {

            private var selectedHolder: RecyclerView.ViewHolder? = null

            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN
                return makeMovementFlags(dragFlags, 0)
            }

            override fun isLongPressDragEnabled(): Boolean = true

            override fun isItemViewSwipeEnabled(): Boolean = false

            /**
             * Reports adapter positions to the listener and returns true, so ItemTouchHelper
             * treats the move as done and keeps tracking from the new position.
             */
            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                moveCallback.onItemMoved(viewHolder.adapterPosition, target.adapterPosition)
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            }

            /**
             * 拖动手势
             */
            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                super.onSelectedChanged(viewHolder, actionState)
                if (null != viewHolder) {
                    selectedHolder = viewHolder
                    viewHolder.itemView.setBackgroundResource(R.color.color_d)
                } else {
                    selectedHolder?.itemView?.setBackgroundResource(R.color.white)
                    selectedHolder = null
                }
            }
        }

        interface OnItemMoveListener {
            fun onItemMoved(fromPosition: Int, toPosition: Int)
        }
    }
}
