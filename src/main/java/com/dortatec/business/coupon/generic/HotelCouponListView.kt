/*
 * Defines the view side of the hotel coupon list, and a base class that drives a RecyclerView of
 * coupons with one header, a trailing custom-coupon entry and a send button. initDialog finds the
 * activity's content view and runs initLoadingView, which binds the widgets, reads the time
 * limits, builds the adapter and only then marks the view initialized. Members that touch the
 * lateinit views must run after that. Taps update selectedPosition, toggle isSelect flags and show
 * or hide the send container, and subclasses respond through onCouponChosen, onSendClicked and
 * onSendSuccess.
 */
package com.dortatec.business.coupon.generic

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.github.lanvetix.fast.app.ActivityStarter
import com.github.lanvetix.fast.finder.ViewFinder
import com.dortatec.business.R
import com.dortatec.business.app.PrefKeys
import com.dortatec.business.base.LoadingView
import com.dortatec.business.hotel.coupon.HotelCustomCouponActivity
import com.dortatec.business.hotel.coupon.HotelSendCouponAdapter
import com.dortatec.business.supports.DateUtils
import com.dortatec.business.supports.UserPreferences
import com.dortatec.sdk.coupon.hotel.HotelCouponObject
import com.dortatec.sdk.coupon.hotel.HotelCouponObject.HotelCouponItem

/**
 * View 接口
 *
 */
interface HotelCouponListView : LoadingView {
    /** 显示优惠券列表 */
    fun showCoupons(list: MutableList<HotelCouponObject.HotelCouponItem>?)

    /** 显示选择的优惠券 */
    fun showSelectedCoupon(item: HotelCouponItem)

    /**
     * 显示发送优惠券结果
     */
    fun showSendResult(success: Boolean, link: String)

    /** 创建列表头部 */
    fun createHeaderView(parent: ViewGroup): View

    fun onItemSelected(position: Int) {
    }

    /**
     * Used only when shouldIntercept() is true, where it is parsed with
     * DateUtils.DATE_MINUTE_FORMAT into milliseconds for the custom-coupon screen.
     */
    fun customData(): String {
        return ""
    }

    /**
     * Read as seconds when shouldIntercept() is false and multiplied by 1000 before it is passed
     * on, so the default -1 becomes -1000.
     */
    fun customValue(): Long {
        return -1
    }

    fun refreshSelectedItem()

    fun getBackHandler()
    fun resetSelection()
    fun getMeetingCreateView()
    fun getScanView()
    fun clearCache()
    fun shouldIntercept(): Boolean

    abstract class AbstractHotelCouponListView : LoadingView.LoadingViewImpl(), HotelCouponListView {
        /** 数据适配器 */
        private lateinit var adapter: BaseQuickAdapter<HotelCouponItem, BaseViewHolder>

        /**
         * Every lateinit view here is assigned in initLoadingView; reading one earlier throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var recyclerView: RecyclerView
        private lateinit var sendCouponContainer: ViewGroup
        private lateinit var sendCouponButton: TextView
        private var headerView: View? = null
        private lateinit var networkErrorView: TextView
        /**
         * Set to true only at the end of initLoadingView; showSendResult checks it before touching
         * the selection and cache.
         */
        private var initialized = false

        /** 开始入场时间限制 */
        private var startLimit: Int = 0
        /** 离开时间限制 */
        private var endLimit: Int = 0
        /** 入住时间限制 */
        private var checkInLimit: Int = 0

        /** 当前选择的index */
        private var selectedPosition = -1

        /**
         * Loads the layout's views from the activity's android.R.id.content, so that layout must
         * contain recycler_list, send_coupon_container and send_coupon.
         */
        override fun initDialog(container: Activity) {
            super.initDialog(container)
            val contentView = ViewFinder.findView<View>(android.R.id.content, container)
            initLoadingView(contentView)
        }

        override fun showSelectedCoupon(data: HotelCouponItem) {
            for (item1 in adapter.data) {
                item1.isSelect = false
            }
            data.isSelect = true
            sendCouponContainer.visibility = View.VISIBLE
            // The replaced slot is the last data index. With one header and four data items,
            // itemCount is 5, so 5 - 1 - 1 = 3, which is the custom entry that showCoupons
            // appended.
            adapter.setData(adapter.itemCount - adapter.headerLayoutCount - 1, data)
            adapter.notifyDataSetChanged()
        }

        override fun showCoupons(list: MutableList<HotelCouponObject.HotelCouponItem>?) {
            dismissLoading()
            // 自定优惠券选项
            if (list != null) {
                // Appends the custom-defined entry to the caller's own list, so it is always last;
                // a null list gets no such entry.
                list.add(HotelCouponItem(hostActivity.getString(R.string.custom_defined), 0, 0, 0, null, 0, 0))
            }
            adapter.setNewData(list)
        }

        override fun showSendResult(success: Boolean, link: String) {
            dismissLoading()
            showToastMessage(hostActivity.getString(R.string.send_coupon_success))
            onSendSuccess(link)
            // If initLoadingView has not finished, only the toast and onSendSuccess run, and the
            // selection and cache are left alone.
            if (!initialized) {
                return
            }
            resetSelection()
            clearCache()
        }

        override fun refreshSelectedItem() {
            if (selectedPosition != -1) {
                onCouponChosen(adapter.getItem(selectedPosition))
                // Adapter positions count the header, so data index 2 with one header refreshes
                // adapter position 3.
                adapter.notifyItemChanged(selectedPosition + adapter.headerLayoutCount)
            }
        }

        /**
         * position is a data index without the header. It is stored before any branch, so
         * refreshSelectedItem and clearSelectedTimes act on the tapped row even when it is the
         * custom entry.
         */
        private val itemClickListener = BaseQuickAdapter.OnItemClickListener { quickAdapter, _, position ->
            selectedPosition = position
            onItemSelected(position)

            val item = adapter.getItem(position)
            // itemCount - 2 equals the last data index only when there is exactly one header and
            // no footer, which setupRecyclerView arranges. For example, one header and four items
            // give itemCount 5 and position 3.
            if (position == quickAdapter.itemCount - 1 - 1) { // tips:自定义优惠券-position
                // Tapping the custom entry opens the custom-coupon screen only while that entry is
                // unselected; this branch never marks it or changes the send container.
                if (item == null || !item.isSelect) {
                    ActivityStarter.start(hostActivity, HotelCustomCouponActivity::class.java) { intent: Intent ->
                        intent.putExtra("data",
                                when {
                                    // The extra is a millisecond value either way: parsed from
                                    // customData(), or customValue() seconds times 1000, so 1600
                                    // becomes 1600000.
                                    shouldIntercept() -> DateUtils.parseMillis(DateUtils.DATE_MINUTE_FORMAT, customData())
                                    else -> customValue() * 1000
                                })
                        intent.putExtra("type", getCouponType())
                    }
                }
                return@OnItemClickListener
            }

            // 点中-标记
            markSelected(position)
            // The container is visible only if the tapped row ended up selected; a second tap on
            // the same row clears it and hides the container.
            sendCouponContainer.visibility = when {
                adapter.getItem(selectedPosition) != null && adapter.getItem(selectedPosition).isSelect -> View.VISIBLE
                else -> View.GONE
            }
            onCouponChosen(item)
        }

        protected abstract fun onSendSuccess(link: String?)

        override fun initLoadingView(container: View) {
            super.initLoadingView(container)
            recyclerView = ViewFinder.findView(R.id.recycler_list, container)
            sendCouponContainer = ViewFinder.findView(R.id.send_coupon_container, container)
            sendCouponButton = ViewFinder.findView(R.id.send_coupon, container)
            // Inflated against the container for its layout params but not attached to it; the
            // layout root must be a TextView or the cast fails.
            networkErrorView = LayoutInflater.from(appContext).inflate(R.layout.layout_network_error, container as ViewGroup, false) as TextView
            // Limits are loaded before the adapter and listeners exist.
            getBackHandler()
            setupRecyclerView()

            sendCouponButton.setOnClickListener {
                onSendClicked()
            }
            // 网络错误
            networkErrorView.setOnClickListener {
                getScanView()
            }
            initialized = true
        }

        protected abstract fun onCouponChosen(item: HotelCouponObject.HotelCouponItem?)
        override fun getMeetingCreateView() {
            // The adapter shows this view in place of rows when its data is empty, so it appears
            // after a failed load that left no coupons.
            adapter.emptyView = networkErrorView
            adapter.notifyDataSetChanged()
        }

        override fun resetSelection() {
            for (item in adapter.data) {
                item.isSelect = false
            }
            adapter.notifyDataSetChanged()
            sendCouponContainer.visibility = View.GONE
            // Clears the flags, hides the send bar and forgets the index, returning the view to
            // the state of no selection.
            selectedPosition = -1
        }

        override fun getBackHandler() {
            // Each limit falls back to 1 when no preference is stored.
            startLimit = UserPreferences.getInt(PrefKeys.startLimitKey(), 1)
            endLimit = UserPreferences.getInt(PrefKeys.endLimitKey(), 1)
            checkInLimit = UserPreferences.getInt(PrefKeys.checkInLimitKey(), 1)
        }

        private fun setupRecyclerView() {
            recyclerView.layoutManager = LinearLayoutManager(appContext)
            adapter = HotelSendCouponAdapter(R.layout.item_hotel_coupon_section, appContext)

            // Clearing first guarantees exactly one header, which the custom-entry position check
            // in the click listener depends on.
            adapter.removeAllHeaderView()
            headerView = createHeaderView(recyclerView)
            adapter.addHeaderView(headerView)

            recyclerView.adapter = adapter
            adapter.onItemClickListener = itemClickListener
        }

        protected fun setSelectedPosition(position: Int) {
            selectedPosition = position
        }

        /** 标记为已选择 */
        private fun markSelected(position: Int) {
            // An item ends selected only if it is the tapped one and was not selected before. With
            // item 2 selected, tapping 2 clears all items, while tapping 1 selects only item 1.
            adapter.data.forEachIndexed { index, item ->
                item.isSelect = !item.isSelect && index == position
            }
            adapter.notifyDataSetChanged()
        }

        /** 数据适配器 */
        protected val adapterInternal: BaseQuickAdapter<HotelCouponItem, BaseViewHolder>
            get() = adapter

        /**
         * 显示确认发送优惠券DIALOG
         *
         * @param message 提示信息
         */
        protected fun showConfirmDialog(message: String, confirmClickFun: () -> Unit) {
            // The negative button only dismisses; the positive button runs the callback and then
            // dismisses.
            AlertDialog.Builder(hostActivity)
                    .setTitle(R.string.confirm_send)
                    .setMessage(message)
                    .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
                    .setPositiveButton(R.string.determine, ConfirmClickListener(confirmClickFun))
                    .create()
                    .show()
        }

        /**
         * 点击发送按钮
         */
        protected abstract fun onSendClicked()

        open fun clearSelectedTimes() {
            if (selectedPosition != -1) {
                // When getItem yields null for an index no longer in the data, the reset is
                // skipped, but the row is still refreshed.
                val item1 = adapter.getItem(selectedPosition)
                if (item1 != null) {
                    item1.startTimeToEndTime = ""
                    item1.checkInTime = 0
                    item1.carInTime = 0
                }
                adapter.notifyItemChanged(selectedPosition + adapter.headerLayoutCount)
            }
        }

        protected abstract fun getCouponType(): Boolean

        protected fun getSelectedPosition(): Int {
            return selectedPosition
        }

        protected fun getStartLimit(): Int {
            return startLimit
        }

        protected fun getEndLimit(): Int {
            return endLimit
        }

        protected fun getCheckInLimit(): Int {
            return checkInLimit
        }

        companion object barrel

        private class ConfirmClickListener internal constructor(private val confirmClickFun: () -> Unit) : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                // The caller's action runs before the dialog is dismissed.
                confirmClickFun()
                dialog.dismiss()
            }
        }
    }
}
