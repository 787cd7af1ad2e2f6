/*
 * Runs the hotel screen that issues parking coupons to a vehicle plate by wiring four anonymous
 * callback objects to three presenters. headerCallback drives the coupon list and issuing.
 * inCarPresenter owns the plate input and the in-car header. headerPresenter receives issued
 * coupon codes, and hotelCouponCallback owns the room time view. The presenters are built from
 * these callbacks and report back through them, while the callbacks call each other inside their
 * method bodies to keep plate, times and selection in step. EventBus messages reset or update the
 * screen, and the memo and scan screens report back through onActivityResult.
 */
package com.dortatec.business.coupon.hotelvpl

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dortatec.business.R
import com.dortatec.business.base.BaseFragment2
import com.dortatec.business.coupon.generic.CouponCountPresenter
import com.dortatec.business.coupon.generic.GenericCouponListener
import com.dortatec.business.coupon.generic.HotelCouponIssuer
import com.dortatec.business.coupon.generic.HotelCouponListContract
import com.dortatec.business.coupon.generic.VplCouponPresenter
import com.dortatec.business.coupon.memo.MemosActivity
import com.dortatec.business.coupon.unknowvpl.hotel.HotelUnKnowCouponActivity
import com.dortatec.business.eventbus.EventCode
import com.dortatec.business.eventbus.EventMessage
import com.dortatec.business.eventbus.EventTargetMarker
import com.dortatec.business.hotel.coupon.RoomTimeView
import com.dortatec.business.supports.Constants
import com.dortatec.business.supports.SparseSerializableArray
import com.dortatec.business.supports.hideKeyboard
import com.dortatec.sdk.coupon.hotel.HotelCouponObject
import com.dortatec.sdk.coupon.plate.PlateObject
import org.greenrobot.eventbus.Subscribe

/**
 * isRoomInMode, from the base class, decides both whether the in-car header counts as shown and
 * whether the room time view is visible.
 */
@EventTargetMarker
class HotelVplFragment : BaseFragment2() {

    /**
     * Loads the hotel coupon list once the content view exists: headerCallback.getScanView
     * forwards to basicPresenter.loadHotelCoupons.
     */
    override fun onContentViewCreated(contentView: View) {
        headerCallback.getScanView()
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root: View = inflater.inflate(R.layout.fragment_hotel_vpl, container, false)
        return root
    }

    /**
     * If dismissKeyboard reports that it closed the plate keyboard, the back event is consumed and
     * the base check is skipped by short-circuit.
     */
    override fun shouldIntercept(): Boolean {
        return inCarPresenter.dismissKeyboard() || super.shouldIntercept()
    }

    /**
     * Given to basicPresenter, it supplies the plate, in-car time, room time text and host
     * activity for the coupon list. It routes issuing to couponHolder along with the memos held by
     * the in-car header.
     */
    private val headerCallback = object : VplCouponPresenter.VplCouponPresenterImpl() {
        // Resets the plate input and header, then refreshes the room time view.
        override fun clearCache() {
            inCarPresenter.reset()
            hotelCouponCallback.refreshRoomTime()
        }

        override fun customValue(): Long {
            return inCarPresenter.getInCarTime2()
        }

        override fun getScanView() {
            basicPresenter.loadHotelCoupons()
        }

        // Empty while the plate is incomplete, as getPlateNumber2 returns "" in that case.
        override val vplNum: String
            get() = inCarPresenter.getPlateNumber2()

        override fun customData(): String {
            return hotelCouponCallback.getRoomTime()
        }

        override fun getHostActivity(): Activity? {
            return this@HotelVplFragment.hostActivity
        }

        // Interception here follows room-in mode, not the keyboard state.
        override fun shouldIntercept(): Boolean {
            return isRoomInMode()
        }

        override fun createHeaderView(container: ViewGroup): View {
            return inCarPresenter.createHeaderView(container)
        }

        override fun issueVplCoupon(couponItem: HotelCouponObject.HotelCouponItem, vplNum: String) {
            couponHolder.issueCouponWithMemos(couponItem, vplNum, inCarPresenter.getMemoText2())
        }

        override fun onItemSelected(position: Int) {
            inCarPresenter.closeKeyboard()
        }
    }

    /**
     * Plate lookups go to memoCouponPresenter, and the memo screen is started with request code
     * 996, which onActivityResult matches.
     */
    private val inCarPresenter: HotelVplView = object : HotelVplView.HotelVplViewBase() {
        // Called when the header is hidden outside room-in mode, as wired in
        // HotelVplViewBase.initLoadingView, so the selected times are cleared along with the
        // plate.
        override fun onSetNoPlate() {
            headerCallback.clearSelectedTimes()
        }

        override fun isCarInShown(): Boolean {
            return isRoomInMode()
        }

        override fun getHostActivity(): Activity? {
            return this@HotelVplFragment.hostActivity
        }

        override fun startIntent(intent: Intent, code: Int) {
            startActivityForResult(intent, code)
        }

        override fun showMemoTexts(memoTexts: SparseSerializableArray<String>) {
            // Needs an attached host activity, because !! throws when hostActivity is null.
            val intent = MemosActivity.createIntent(hostActivity!!, memoTexts)
            startIntent(intent, 996)
        }

        override fun showMemosWithPlate(memoTexts: SparseSerializableArray<String>, selectedPlate: PlateObject?) {
            // Same request code as showMemoTexts. onActivityResult reads a car_in_time PlateObject
            // back from this request.
            val intent = MemosActivity.createIntentWithCarInTime(hostActivity!!, memoTexts, selectedPlate)
            startIntent(intent, 996)
        }

        // With more than one match, for example count 3, the presenter queries the count; with 0
        // or 1 it loads the plate list directly.
        override fun showPlate(plate: String, count: Int) {
            if (count > 1) {
                memoCouponPresenter.queryPlateCount(plate, count)
            } else {
                memoCouponPresenter.loadPlateList(plate)
            }
        }

        override fun onPlateSelected(plate: String) {
            memoCouponPresenter.checkPlateCoupon(plate)
        }
    }

    /**
     * Passes each coupon code issued by couponHolder to headerCallback.showSendResult, with false
     * as the first argument.
     */
    private val headerPresenter: GenericCouponListener = object : GenericCouponListener.GenericCouponAdapter() {
        override fun onCouponCode(code: String) {
            headerCallback.showSendResult(false, code)
        }

        override fun getHostActivity(): Activity? {
            return this@HotelVplFragment.hostActivity
        }
    }

    /**
     * Its text is what headerCallback.customData sends along with a coupon.
     */
    private val hotelCouponCallback: RoomTimeView = object : RoomTimeView.RoomTimeViewImpl() {
        override fun getHostActivity(): Activity? {
            return this@HotelVplFragment.hostActivity
        }

        override fun notifyRoomTimeChanged() {
            // 隐藏键盘，清除车牌、时长、优惠券等信息
            inCarPresenter.closeKeyboard()
            headerCallback.resetSelection()
        }
    }

    /**
     * Declared after the callback objects they wrap, so each receives an already constructed
     * instance. Their subscriptions are released in onDestroy.
     */
    private val basicPresenter: HotelCouponListContract = HotelCouponListContract.HotelCouponListPresenter(headerCallback)
    private val memoCouponPresenter: CouponCountPresenter<HotelVplView> = CouponCountPresenter.CouponCountPresenterImpl(inCarPresenter)
    private val couponHolder: HotelCouponIssuer<GenericCouponListener> = HotelCouponIssuer.HotelCouponIssuerImpl(headerPresenter)

    private var viewCache: HashMap<Int, View>? = null

    fun clearCache() {
        viewCache?.clear()
    }

    /**
     * After the check-in/out time setting changes, this resets the plate input, shows or hides the
     * room time view for the current mode, clears the selection and reloads coupons.
     */
    @Subscribe
    fun modifySendCouponMode(eventMessage: EventMessage<*>) {
        if (eventMessage.code === EventCode.SET_ROOM_CHECK_IN_OUT_TIME) {
            inCarPresenter.reset()
            hotelCouponCallback.setRoomTimeVisible(isRoomInMode())
            headerCallback.resetSelection()
            headerCallback.getScanView()
        }
    }

    /**
     * Shows a coupon posted with SET_VPL_CUSTOM_COUPON as the selected one; any other code is
     * ignored.
     */
    @Subscribe
    fun updateCustomItem(eventMessage: EventMessage<HotelCouponObject.HotelCouponItem>) {
        if (eventMessage.code === EventCode.SET_VPL_CUSTOM_COUPON) {
            headerCallback.showSelectedCoupon(eventMessage.data)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Handles a successful memo screen result (request 996 with data). The returned memos are
        // shown, and if a plate came back it is set and the selection reset.
        if (resultCode == Constants.ResultCode.success() && data != null &&
                996 == requestCode) {

            // 刷新备注及入场时间
            val memos: Array<String> = data.getStringArrayExtra("memos")
            inCarPresenter.showMemos(memos)

            val serializableExtra = data.getSerializableExtra("car_in_time")
            // Without a car_in_time extra only the memos change; the plate and the selection stay
            // as they are.
            if (null != serializableExtra) {
                inCarPresenter.setPlate(serializableExtra as PlateObject)
                headerCallback.resetSelection()
            }

        } else if (resultCode == 294 && (data != null) && (294 == requestCode)) {
            //扫码回来
            if (294 == requestCode) {
                // Handles a return from CaptureActivity, where request and result code are both
                // 294. It opens HotelUnKnowCouponActivity with the scanned text, possibly null,
                // under the data extra, then hides the keyboard.
                val scanResult: String? = data.getStringExtra("scan_result")
                com.github.lanvetix.fast.app.ActivityStarter.start(hostActivity, HotelUnKnowCouponActivity::class.java, ExtraDataSetter(scanResult))
                hostActivity?.let { hideKeyboard(it) }
            }
        } else {
            // Any other combination, such as a cancelled memo screen, goes to the base class.
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Restores the keyboard and drops each presenter's subscriptions.
     */
    override fun onDestroy() {
        super.onDestroy()
        inCarPresenter.openKeyboard()
        basicPresenter.unsubscribeAll()
        memoCouponPresenter.unsubscribeAll()
        couponHolder.unsubscribeAll()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    /**
     * Binds each callback to the created view. Room time visibility follows the current mode, as
     * in modifySendCouponMode.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        headerCallback.initLoadingView(view)
        // Sets the send-coupon title and makes the scan icon open CaptureActivity with request
        // code 294.
        inCarPresenter.bindTitleViews(mTitleView, mScanView, mMeetingCreate)
        inCarPresenter.initLoadingView(view)
        hotelCouponCallback.initLoadingView(view)
        hotelCouponCallback.setRoomTimeVisible(isRoomInMode())
    }

    /**
     * Writes the given value into the data extra of the intent it is handed.
     */
    private class ExtraDataSetter(private val value: String?) : com.github.lanvetix.fast.a.IntentBuilder {
        override fun build(intent: Intent) {
            intent.putExtra("data", value)
        }
    }
}
