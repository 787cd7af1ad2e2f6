/*
 * Hosts the room coupon screen and wires four view helpers to three presenters. couponPresenter
 * loads hotel coupons into roomCouponView, and roomPresenter fetches a room's records into
 * roomView. couponListPresenter issues a coupon and reports the link to sendCouponView, which
 * forwards it to roomCouponView. The helpers reach each other through the fragment's fields:
 * roomCouponView reads the room number from roomView and the room time from hotelCouponView.
 * EventBus messages re-query or reset these helpers after other screens change a room coupon or
 * the check-in/out time.
 */
package com.dortatec.business.coupon.room

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dortatec.business.R
import com.dortatec.business.base.BaseFragment2
import com.dortatec.business.coupon.generic.GenericCouponListener
import com.dortatec.business.coupon.generic.HotelCouponIssuer
import com.dortatec.business.coupon.generic.HotelCouponListContract
import com.dortatec.business.eventbus.EventCode
import com.dortatec.business.eventbus.EventMessage
import com.dortatec.business.eventbus.EventTargetMarker
import com.dortatec.business.hotel.coupon.RoomTimeView
import com.dortatec.business.supports.hideKeyboard
import com.dortatec.sdk.coupon.hotel.HotelCouponObject
import org.greenrobot.eventbus.Subscribe

/**
 * 为房间发送优惠券
 */
@EventTargetMarker
class HotelRoomFragment : BaseFragment2(){

    /* 发送优惠券给房间 */
    private val sendCouponView = object : GenericCouponListener.GenericCouponAdapter() {
        override fun getHostActivity(): Activity? = this@HotelRoomFragment.hostActivity

        override fun onCouponCode(link: String) {
            // A successful issue is shown as a positive result that carries the returned link.
            roomCouponView.showSendResult(true, link)
        }
    }

    private val roomCouponView: RoomCouponView.RoomCouponViewBase = object : RoomCouponView.RoomCouponViewBase() {

        override fun getHostActivity(): Activity? = this@HotelRoomFragment.hostActivity

        // Delegating here makes roomView inflate and store its header. roomView.initLoadingView
        // later looks up the recycler list inside that header, so this must run first.
        override fun createHeaderView(rootView: ViewGroup)= roomView.createHeaderView(rootView)

        override fun sendRoomCoupon(couponItem: HotelCouponObject.HotelCouponItem, roomNum: String) {
            couponListPresenter.issueCoupon(couponItem, roomNum)
        }

        //是否属于开/退房添加优惠
        override fun shouldIntercept(): Boolean  = isRoomInMode()

        // This reloads the hotel coupon list through couponPresenter. The fragment calls it for
        // the first load and again after a check-in/out time reset.
        override fun getScanView() {
            couponPresenter.loadHotelCoupons()
        }

        override fun clearCache() {
            // Empties the room input and its record list, then asks hotelCouponView to refresh the
            // room time.
            roomView.clearInput()
            hotelCouponView.refreshRoomTime()
        }

        override fun customData(): String {
            // The string returned here is parsed with DATE_MINUTE_FORMAT in
            // RoomCouponView.onCouponChosen, so it must match that pattern.
            return hotelCouponView.getRoomTime()
        }

        override fun getRoomNum(): String {
            // This is the raw input text; RoomCouponView.onSendClicked checks it for emptiness and
            // length before sending.
            return roomView.inputText
        }
    }

    private val roomView = object : HotelRoomView.HotelRoomViewBase() {
        override fun showCouponsForRoom(roomNum: Int) {
            // Called by roomView's own focus listener and by refreshRoomTipList; it routes the
            // room number to roomPresenter.
            roomPresenter.requestRoomCoupons(roomNum)
        }

        override fun getHostActivity(): Activity = this@HotelRoomFragment.hostActivity
    }

    private val hotelCouponView = object : RoomTimeView.RoomTimeViewImpl() {
        override fun getHostActivity(): Activity? = this@HotelRoomFragment.hostActivity

        override fun notifyRoomTimeChanged() {
            // When the room time changes, the keyboard is hidden and the coupon list is asked to
            // refresh its selected item.
            getHostActivity()?.hideKeyboard()
            roomCouponView.refreshSelectedItem()
        }
    }

    /* 显示优惠列表 */
    private val couponPresenter: HotelCouponListContract = HotelCouponListContract.HotelCouponListPresenter(roomCouponView)

    /* 房间优惠列表接口 */
    private val roomPresenter: RoomPresenter = RoomPresenter.RoomPresenterImpl(roomView)

    /**
     * The issuer reports back only through sendCouponView, whose onCouponCode passes the link on
     * to roomCouponView.
     */
    private val couponListPresenter: HotelCouponIssuer<GenericCouponListener> = HotelCouponIssuer.HotelCouponIssuerImpl(sendCouponView)

    private var roomCache: HashMap<*, *>? = null

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?): View{
        return inflater.inflate(R.layout.fragment_hotel_room, container, false)
    }

    override fun onContentViewCreated(contentView: View) {
        // Starts the first hotel coupon load once the content view exists.
        roomCouponView.getScanView()
    }

    fun clearCache() {
        roomCache?.clear()
    }

    override fun onDestroy() {
        // Each presenter's tracked subscriptions are ended here, so no response is delivered to a
        // destroyed view.
        super.onDestroy()
        couponPresenter?.unsubscribeAll()
        roomPresenter?.unsubscribeAll()
        couponListPresenter?.unsubscribeAll()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    /**
     * Order matters: roomView.initLoadingView reads the lateinit header, which only
     * roomView.createHeaderView assigns, reached through roomCouponView's override. The room-time
     * row is shown only in check-in/out mode.
     */
    override fun onViewCreated(view: View, bundle: Bundle?) {
        roomCouponView.initLoadingView(view)
        roomView.initLoadingView(view)
        roomView.initTitleBar(mTitleView, mScanView, mMeetingCreate)
        hotelCouponView.initLoadingView(view)
        hotelCouponView.setRoomTimeVisible(isRoomInMode())
    }

    @Subscribe
    fun refreshRoomTipList(message: EventMessage<*>){
        // Re-fetches the current room's records after one was modified. For example, input "305"
        // requests room 305. Empty input is skipped, while non-numeric text would make toInt
        // throw.
        if(message.code == EventCode.MODIFY_ROOM_COUPON_SUCCESS){
            val roomString = roomView.inputText
            if(roomString != "") {
                roomView.showCouponsForRoom(roomString.toInt())
            }
        }
    }

    @Subscribe
    fun reset(msg: EventMessage<*>) {
        // After the check-in/out time setting changes, this re-applies room-time visibility, drops
        // the current selection and reloads the hotel coupons.
        if (msg.code == EventCode.SET_ROOM_CHECK_IN_OUT_TIME) {
            hotelCouponView.setRoomTimeVisible(isRoomInMode())
            roomCouponView.resetSelection()
            roomCouponView.getScanView()
        }
    }

    @Subscribe
    fun updateCustomItem(msg: EventMessage<HotelCouponObject.HotelCouponItem>){
        // A custom coupon built on another screen arrives here and is shown as the selected
        // coupon.
        if(msg.code == EventCode.SET_ROOM_CUSTOM_COUPON){
            roomCouponView.showSelectedCoupon(msg.data)
        }
    }
}
