/*
 * Shows the two hotel coupon choices as a list and, when one is tapped, opens the matching page
 * inside the parent fragment's container. The anonymous list view builds the rows in
 * onContentCreated. Its onModeSelected callback turns the chosen mode into a page through
 * createPage and adds that page with a back-stack entry, so a tap made while a page is already
 * open is ignored.
 */
package com.dortatec.business.hotel.coupon

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dortatec.business.R
import com.dortatec.business.base.BaseFragment2
import com.dortatec.business.base.TitleBarFragment
import com.dortatec.business.coupon.hotelvpl.HotelVplFragment
import com.dortatec.business.coupon.room.HotelRoomFragment

class HotelCouponFragment : TitleBarFragment() {

    /**
     * The when covers every enum value with no else branch, so a new mode will not compile until
     * it gets a page here.
     */
    private fun createPage(mode: HotelCouponMode): BaseFragment2 {
        return when (mode) {
            HotelCouponMode.ROOM_MODE -> HotelRoomFragment()
            HotelCouponMode.VPL_MODE -> HotelVplFragment()
        }
    }

    private val listView: HotelCouponListView = object : HotelCouponListView.BaseHotelCouponListView() {

        override fun getHostActivity(): Activity = this@HotelCouponFragment.hostActivity

        override fun onModeSelected(mode: HotelCouponMode) {
            val couponFragment = this@HotelCouponFragment.parentFragment
            // A page is already open on top of the list
            if ((couponFragment?.childFragmentManager?.backStackEntryCount ?: 0) > 0) {
                return
            }

            val page: BaseFragment2 = this@HotelCouponFragment.createPage(mode)
            // The page is added rather than replaced, so the list stays underneath and back pops
            // the page. The back-stack entry it adds is what the check above counts.
            // commitAllowingStateLoss lets the commit run even after state is saved, but such a
            // commit can be lost on restore.
            this@HotelCouponFragment.parentFragment?.childFragmentManager?.beginTransaction()?.setCustomAnimations(R.anim.screen_show_enter, R.anim.screen_show_exit, R.anim.screen_hide_enter, R.anim.screen_hide_exit)?.add(R.id.coupon_send, page)?.addToBackStack(page.javaClass.simpleName)?.commitAllowingStateLoss()
        }
    }

    override fun onContentCreated(view: View, savedInstanceState: Bundle?) {
        setTitle(R.string.parking_wang_coupon)
        // This must run after createContentView, because it looks up the recycler view inside the
        // inflated layout.
        listView.initLoadingView(view)
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.layout_recycler_view, container, false)
    }
}
