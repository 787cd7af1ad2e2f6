/*
 * Runs the screen for sending a hotel coupon to a vehicle identified only by its plate. It wires
 * together four anonymous collaborators that call back into each other through the activity. The
 * header presenter loads the coupon list and, on issue, passes the chosen item, number and current
 * memo texts to the issuer. The plate view sends plate lookups to the plate presenter and opens
 * the memo screen under request code 996; onActivityResult feeds that result back into the view.
 * The room-mode flag decides whether car-in details and room time take part, and EventBus messages
 * close the screen or set a custom coupon.
 */
package com.dortatec.business.coupon.unknowvpl.hotel

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.dortatec.business.R
import com.dortatec.business.app.PrefKeys
import com.dortatec.business.base.BaseActivity
import com.dortatec.business.coupon.generic.GenericCouponListener
import com.dortatec.business.coupon.generic.HotelCouponIssuer
import com.dortatec.business.coupon.generic.HotelCouponListContract
import com.dortatec.business.coupon.generic.PlateCouponPresenter
import com.dortatec.business.coupon.generic.VplCouponPresenter
import com.dortatec.business.coupon.memo.MemosActivity
import com.dortatec.business.eventbus.EventCode
import com.dortatec.business.eventbus.EventMessage
import com.dortatec.business.eventbus.EventTargetMarker
import com.dortatec.business.hotel.coupon.RoomTimeView
import com.dortatec.business.supports.Constants
import com.dortatec.business.supports.SparseSerializableArray
import com.dortatec.business.supports.UserPreferences
import com.dortatec.business.supports.hideKeyboard
import com.dortatec.sdk.coupon.hotel.HotelCouponObject
import com.dortatec.sdk.coupon.plate.PlateObject
import com.dortatec.sdk.coupon.user.info.HotelCouponStartMode
import org.greenrobot.eventbus.Subscribe

@EventTargetMarker
class HotelUnKnowCouponActivity : BaseActivity() {

    /**
     * These anonymous objects read other fields only inside their method bodies, so those fields
     * are resolved at call time, not in declaration order.
     */
    private val headerListener: VplCouponPresenter.VplCouponPresenterImpl = object : VplCouponPresenter.VplCouponPresenterImpl() {
        override fun shouldIntercept(): Boolean {
            return isRoomMode
        }

        override fun getHostActivity(): Activity {
            return this@HotelUnKnowCouponActivity
        }

        // Supplies the room-time helper's current room time as the header presenter's custom data.
        override fun customData(): String {
            return this@HotelUnKnowCouponActivity.hotelCouponHelper.getRoomTime()
        }

        override fun createHeaderView(rootView: ViewGroup): View {
            return unknownVplView.createHeaderView()
        }

        // Starts the hotel coupon list load on the coupon presenter; onCreate calls it right after
        // the header's initDialog.
        override fun getScanView() {
            couponPresenter.loadHotelCoupons()
        }

        override val vplNum: String
            get() = unknownVplView.plateNumber

        // Supplies the car-in time from the plate view as the header presenter's custom value.
        override fun customValue(): Long {
            return unknownVplView.getEnterTime()
        }

        override fun clearCache() {
            // Do Nothing
        }

        // Issues through the link presenter and attaches the memo texts the plate view holds at
        // that moment.
        override fun issueVplCoupon(item: HotelCouponObject.HotelCouponItem, numb: String) {
            this@HotelUnKnowCouponActivity.linkPresenter
                    .issueCouponWithMemos(item, numb, unknownVplView.getMemoTexts())
        }
    }

    /**
     * headerListener is declared above, so its initializer has already run and it is non-null when
     * passed to this presenter's constructor.
     */
    private val couponPresenter: HotelCouponListContract = HotelCouponListContract.HotelCouponListPresenter(headerListener)

    private val unknownVplView: UnknownVplHotelCouponView
            = object : UnknownVplHotelCouponView.BaseUnknownVplHotelCouponView() {

        // Both memo paths use request code 996, which onActivityResult matches to read back the
        // memos and an optional car-in plate.
        override fun showMemosWithPlate(memoTxts: SparseSerializableArray<String>, plate: PlateObject?) {
            this@HotelUnKnowCouponActivity.startActivityForResult(
                    MemosActivity.createIntentWithCarInTime(this@HotelUnKnowCouponActivity, memoTxts, plate),
                    996
            )
        }

        override fun showMemoTexts(memoTxts: SparseSerializableArray<String>) {
            this@HotelUnKnowCouponActivity.startActivityForResult(
                    MemosActivity.createIntent(this@HotelUnKnowCouponActivity, memoTxts),
                    996
            )
        }

        override fun reset() {
            // Do nothing.
        }

        // initDialog passes the plate number as the memo argument, and the index is not used here.
        override fun showPlate(memo: String, memoIndex: Int) {
            unknownPresenter.loadPlateList(memo)
        }

        override fun onPlateSelected(plate: String) {
            unknownPresenter.checkPlateCoupon(plate)
        }

        // Car-in details are shown only in room mode, and this same flag decides in showMemos
        // whether memos are displayed or only stored.
        override fun isCarInShown(): Boolean {
            return this@HotelUnKnowCouponActivity.isRoomMode
        }

        override fun getHostActivity(): Activity {
            return this@HotelUnKnowCouponActivity
        }
    }

    private val unknownPresenter: PlateCouponPresenter<UnknownVplHotelCouponView> = PlateCouponPresenter.PlateCouponPresenterImpl(unknownVplView)

    private val linkListener = object : GenericCouponListener.GenericCouponAdapter() {

        // Reports the issued coupon code through the header presenter's send-result display.
        override fun onCouponCode(couponCode: String) {
            headerListener.showSendResult(false, couponCode)
        }

        override fun getHostActivity(): Activity {
            return this@HotelUnKnowCouponActivity
        }

    }

    private val linkPresenter: HotelCouponIssuer<GenericCouponListener> = HotelCouponIssuer.HotelCouponIssuerImpl(linkListener)

    private val hotelCouponHelper: RoomTimeView = object : RoomTimeView.RoomTimeViewImpl() {
        // After the room time changes, the keyboard is hidden and the header's selected item is
        // refreshed.
        override fun notifyRoomTimeChanged() {
            hideKeyboard(getHostActivity())
            headerListener.refreshSelectedItem()
        }

        override fun getHostActivity(): Activity {
            return this@HotelUnKnowCouponActivity
        }
    }

    /**
     * Because .value is taken at once, the preference is read a single time while the activity is
     * constructed. A missing preference defaults to the room-in type, so the flag is true.
     */
    private val isRoomMode: Boolean = lazy {
        UserPreferences
                .getInt(PrefKeys.AppConfigStore.hotelStartModeKey(), HotelCouponStartMode.ROOM_IN_MODE.type())
                .equals(HotelCouponStartMode.ROOM_IN_MODE.type())
    }.value

    /**
     * Only request 996 with a success code and non-null data is handled here; every other case
     * goes to super. For example, a result carrying memos but no car_in_time updates the memo list
     * without binding a plate or refreshing the selection.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            996 -> {
                when (resultCode) {
                    Constants.ResultCode.success() -> {
                        data?.let {
                            val memos = data.getStringArrayExtra("memos")
                            unknownVplView.showMemos(memos)
                            val car = data.getSerializableExtra("car_in_time")
                            if (car != null) {
                                // The plate is bound first, and then the header's selected item is
                                // refreshed.
                                unknownVplView.bindPlate(car as PlateObject)
                                headerListener.refreshSelectedItem()
                            }
                        }
                    }
                    else -> {
                        super.onActivityResult(requestCode, resultCode, data)
                    }
                }
            }
            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * EventBus dispatches by event class, and both subscribers' parameters erase to EventMessage.
     * Each one therefore receives every EventMessage and filters by code.
     */
    @Subscribe
    fun successFinish(eventMessage: EventMessage<*>) {
        if (eventMessage.code == EventCode.SEND_HOTEL_VPL_COUPON_SUCCESS) {
            hideKeyboard(this)
            finish()
        }
    }

    @Subscribe
    fun updateCustomItem(eventMessage: EventMessage<HotelCouponObject.HotelCouponItem>) {
        if (eventMessage.code == EventCode.SET_VPL_CUSTOM_COUPON) {
            headerListener.showSelectedCoupon(eventMessage.data)
        }
    }

    /**
     * setContentView must come before the initDialog calls, because the plate view looks up its
     * TextView by id in this activity. The plate view's initDialog may start a plate-coupon check
     * and always starts a plate list load.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showBackIcon()
        setTitle(R.string.unknown_vpl_send_coupon)
        setContentView(R.layout.activity_hotel_unknow_coupon)
        headerListener.initDialog(this)
        headerListener.getScanView()
        unknownVplView.initDialog(this)
        hotelCouponHelper.initDialog(this)
        hotelCouponHelper.setRoomTimeVisible(isRoomMode)
    }

    override fun onDestroy() {
        super.onDestroy()
        couponPresenter.unsubscribeAll()
        linkPresenter.unsubscribeAll()
        unknownPresenter.unsubscribeAll()
    }
}
