/*
 * Manages the room-number input and the list of coupon records already sent to a room. Typing
 * marks the input as changed. When the field then loses focus with at least three characters,
 * showCouponsForRoom is called. The presenter's answer returns through showRoomCoupons, which
 * fills the list and a footer showing the remaining count or a no-coupon notice. The base class
 * depends on call order: createHeaderView must run before initLoadingView, which finds the input,
 * builds the list inside that header and attaches the adapter and footer. Tapping a record opens
 * the modify screen with that record.
 */
package com.dortatec.business.coupon.room

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.github.lanvetix.fast.app.ActivityStarter
import com.github.lanvetix.fast.finder.ViewFinder
import com.dortatec.business.R
import com.dortatec.business.base.LoadingView
import com.dortatec.business.hotel.coupon.HotelModifyRoomCouponActivity
import com.dortatec.business.supports.DateUtils
import com.dortatec.business.supports.getColor
import com.dortatec.business.supports.inflate2
import com.dortatec.business.widget.DividerItemDecoration
import com.dortatec.business.widget.input.MaxNumberWatcher
import com.dortatec.sdk.coupon.hotel.RoomVPLCouponObject
import java.io.Serializable

/**
 * ┌────────────────────────────────────
 * ├ 控制界面输入，输入框显示
 * ├────────────────────────────────────
 */
interface HotelRoomView : LoadingView {

    fun showRoomCoupons(coupons: RoomVPLCouponObject?)

    fun showCouponsForRoom(roomNum: Int)

    abstract class HotelRoomViewBase : LoadingView.LoadingViewImpl(), HotelRoomView {

        companion object {
            /**
             * Limit handed to MaxNumberWatcher for the room input.
             */
            const val MAX_ROOM_COUPON = 999999
        }

        // Set by the watcher from whether the field has text, and cleared in showRoomCoupons. The
        // focus listener fetches only while it is true, so each edit leads to at most one fetch.
        private var inputChanged = false
        private lateinit var inputRoom: EditText
        private lateinit var headerRootView: View
        private lateinit var searchTipList: RecyclerView
        private lateinit var footerView: View
        private lateinit var remainingCoupon: TextView
        private lateinit var noCoupon: TextView

        // Lazy because inputRoom is lateinit; the watcher is first read in initLoadingView, right
        // after inputRoom is assigned.
        private val inputWatcher: MaxNumberWatcher by lazy {
            object : MaxNumberWatcher(false, inputRoom, MAX_ROOM_COUPON) {
                override fun onInputChanged(editable: Editable, inputStr: String) {
                    inputChanged = editable.isNotEmpty()
                }
            }
        }

        private val inputFocusChangedListener = View.OnFocusChangeListener { _, hasFocus ->
            run {
                // For example, typing "305" and then moving focus away requests room 305, while
                // "12" requests nothing.
                if (inputChanged && !hasFocus && inputRoom.length() >= 3) {
                    showCouponsForRoom(inputText.toInt())
                }
            }
        }

        private val tipAdapter = object : BaseQuickAdapter<RoomVPLCouponObject.RecordsBean, BaseViewHolder>(R.layout.item_room_coupon_tip) {
            override fun convert(helper: BaseViewHolder, item: RoomVPLCouponObject.RecordsBean) {
                val startTime = DateUtils.format(DateUtils.SLASH_DATE_MINUTE_FORMAT, item.startTime)
                val endTime = DateUtils.format(DateUtils.SLASH_DATE_MINUTE_FORMAT, item.endTime)
                helper.setText(R.id.parking_time, formatTimeRange(startTime, endTime))
                var vpl = item.vpl
                if(!TextUtils.isEmpty(vpl)){
                    // A 22-character value is cut to its first six characters plus "...". Other
                    // lengths are shown in full, and an empty value leaves the field untouched.
                    if (vpl.length == 22) {
                        vpl = "${vpl.substring(0, 6)}..."
                    }
                    helper.setText(R.id.car_number, vpl)
                }
            }
        }

        open fun createHeaderView(rootView: ViewGroup): View {
            // Stored for initLoadingView, which looks up the recycler list inside this view.
            // Calling initLoadingView first throws on the uninitialized property.
            headerRootView = inflate2(R.layout.layout_recycler_view, rootView, false)
            return headerRootView
        }

        open fun initTitleBar(titleView: TextView, scanView: ImageView, meetingCreate: TextView) {
            titleView.setText(R.string.room_send_coupon)
            scanView.visibility = View.GONE
        }

        override fun showRoomCoupons(coupons: RoomVPLCouponObject?) {
            dismissLoading()
            //重置数据
            tipAdapter.removeAllFooterView()
            tipAdapter.addFooterView(footerView)

            // Reset before clearFocus so the focus-loss listener sees no pending change and does
            // not start another request.
            inputChanged = false
            inputRoom.clearFocus()

            val records = coupons?.records
            val overage = coupons?.overage

            // With overage 0 the count is hidden, and if there are also no records the no-coupon
            // text is shown. With overage 5 and no records the count is shown and the notice
            // hidden. A null response takes the else branch, and the later check is skipped
            // because null is not 0, so the count stays visible.
            if(coupons !=null &&  overage == 0){
                remainingCoupon.visibility = View.GONE
            }else{
                noCoupon.visibility = View.GONE
                remainingCoupon.visibility = View.VISIBLE
                remainingCoupon.text = hostActivity.getString(R.string.remaining_d_coupon, overage)
            }

            if(records == null || records.isEmpty()){
                if(overage == 0){
                    noCoupon.visibility = View.VISIBLE
                    remainingCoupon.visibility = View.GONE
                }
            }else{
                noCoupon.visibility = View.GONE
            }

            tipAdapter.setNewData(records)
        }

        override fun initLoadingView(container: View) {
            super.initLoadingView(container)

            inputRoom = ViewFinder.find<EditText>(R.id.input_room, container)
            inputRoom.addTextChangedListener(inputWatcher)
            inputRoom.onFocusChangeListener = inputFocusChangedListener

            // headerRootView must already have been set by createHeaderView.
            searchTipList = ViewFinder.find<RecyclerView>(R.id.recycler_list, headerRootView)
            searchTipList.layoutManager = LinearLayoutManager(appContext)

            searchTipList.addItemDecoration(
                DividerItemDecoration.builder()
                    .setDividerColor(getColor(R.color.color_e5))
                    .setDividerHeight(1)
                    .disableRightDivider()
                    .build()
            )

            // The footer holds both remaining_coupon and no_coupon, so both are looked up inside
            // it.
            footerView = inflate2(R.layout.footer_hotel_coupon_tip, searchTipList)

            searchTipList.adapter = tipAdapter
            searchTipList.setBackgroundColor(getColor(R.color.ThemeBackground))

            remainingCoupon = ViewFinder.find<TextView>(R.id.remaining_coupon, footerView)
            noCoupon = ViewFinder.find<TextView>(R.id.no_coupon, footerView)
            tipAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    // The cast requires the record type to be Serializable; the record is passed
                    // to the modify screen under "data".
                    ActivityStarter.start(hostActivity, HotelModifyRoomCouponActivity::class.java) { intent ->
                        intent.putExtra("data", tipAdapter.getItem(position) as Serializable?)
                    }
                }
            }
        }

        open val inputText: String
            get() = inputRoom.text.toString()

        open fun clearInput() {
            // Besides clearing the text and focus, this removes the footer and all records. The
            // list then stays empty until the next showRoomCoupons re-adds them.
            inputRoom.editableText.clear()
            inputRoom.clearFocus()
            tipAdapter.removeAllFooterView()
            tipAdapter.data.clear()
            tipAdapter.notifyDataSetChanged()
        }

        private fun formatTimeRange(startTime: String, endTime: String): String {
            return hostActivity.getString(R.string._s_start_to_s_end, startTime, endTime)
        }
    }
}
