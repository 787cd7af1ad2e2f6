/*
 * Hosts the screen for changing a room coupon. The view callback collects the input and passes a
 * RecordParams to the presenter, which records the coupon. onDestroy releases the view first and
 * then drops the presenter's subscriptions.
 */
package com.dortatec.business.hotel.coupon

import android.app.Activity
import android.os.Bundle
import com.dortatec.business.R
import com.dortatec.business.base.BaseActivity
import com.dortatec.sdk.coupon.hotel.params.RecordParams

class HotelModifyRoomCouponActivity : BaseActivity() {

    private val viewCallback = object : RoomCouponModifyView.RoomCouponModifyViewImpl() {

        override fun getHostActivity(): Activity = this@HotelModifyRoomCouponActivity

        override fun submitRecord(recordParams: RecordParams) {
            this@HotelModifyRoomCouponActivity.presenter.recordCoupon(recordParams)
        }
    }

    /**
     * This must stay below viewCallback, because property initializers run in order. If the order
     * were reversed, the presenter would receive null.
     */
    private val presenter: RecordContract = RecordContract.RecordPresenter(viewCallback)

    override fun onBackPressed() {
         // Back does nothing while the callback reports the keyboard as shown.
         if (!viewCallback.isKeyboardShown()) {
             super.onBackPressed()
         }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showBackIcon()
        title = getString(R.string.modify_coupon)
        setContentView(R.layout.activity_hotel_modify_room_coupon)
        viewCallback.initDialog(this);
    }

    override fun onDestroy() {
        viewCallback.release()
        super.onDestroy()
        presenter.unsubscribeAll()
    }
}
