/*
 * Defines the contract for picking a coupon mode, plus a base implementation that fills a
 * RecyclerView with one row per mode. The host supplies onModeSelected and getHostActivity.
 * initLoadingView wires the rows so that a tap reports the mode whose type equals the tapped
 * position.
 */
package com.dortatec.business.hotel.coupon

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.github.lanvetix.fast.finder.ViewFinder
import com.dortatec.business.R
import com.dortatec.business.base.LoadingView
import com.dortatec.business.supports.getColor

interface HotelCouponListView : LoadingView {

    fun onModeSelected(mode: HotelCouponMode)

    abstract class BaseHotelCouponListView : LoadingView.LoadingViewImpl(), HotelCouponListView {

        // This is set only in initLoadingView, so reading it before that call throws.
        private lateinit var recyclerView: RecyclerView

        override fun initLoadingView(container: View) {
            super.initLoadingView(container)
            recyclerView = ViewFinder.findView(container, R.id.recycler_list)

            recyclerView.setBackgroundColor(getColor(R.color.color_e))
            recyclerView.layoutManager = LinearLayoutManager(appContext)
            // The row order must match the type numbers in HotelCouponMode, because clicks are
            // mapped back by position. For example, position 1 becomes type 1, which is VPL_MODE.
            val datas = listOf(HotelCouponMode.ROOM_MODE, HotelCouponMode.VPL_MODE)
            val adapter: BaseQuickAdapter<HotelCouponMode, BaseViewHolder> = object : BaseQuickAdapter<HotelCouponMode, BaseViewHolder>(R.layout.item_hotel_coupon_main, datas) {
                override fun convert(helper: BaseViewHolder, item: HotelCouponMode) {
                    when(item) {
                        HotelCouponMode.ROOM_MODE -> {
                            helper.setText(R.id.select_coupon_title, R.string.room_send_coupon).setImageResource(R.id.select_coupon_icon, R.mipmap.select_room)
                        }
                        HotelCouponMode.VPL_MODE -> {
                            helper.setText(R.id.select_coupon_title, R.string.vpl_send_coupon).setImageResource(R.id.select_coupon_icon, R.mipmap.select_hotel_vpl)
                        }
                    }
                }
            }
            recyclerView.adapter = adapter
            // The position goes through fromType, which gives ROOM_MODE for any index other than 0
            // or 1.
            adapter.setOnItemClickListener { adapter, view, position -> onModeSelected(HotelCouponMode.fromType(position)) }
        }
    }
}
