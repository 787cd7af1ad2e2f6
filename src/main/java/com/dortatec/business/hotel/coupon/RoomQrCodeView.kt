/*
 * Shows a room coupon QR code. initDialog reads the "link", "start_to_end" and "room_num" intent
 * extras, fills the room and time labels, puts the QR image into its loading state and passes the
 * link to shareText. The shareImage override replaces that loading state with the received bitmap.
 * The complete-send button only finishes the activity; the success event is posted separately
 * through postSendSuccessEvent.
 */
package com.dortatec.business.hotel.coupon

import android.app.Activity
import android.graphics.Bitmap
import android.widget.Button
import android.widget.TextView

import com.dortatec.business.R
import com.dortatec.business.base.LoadingView
import com.dortatec.business.base.qrcode.QrCodeShareTarget
import com.dortatec.business.eventbus.EventBusHelper
import com.dortatec.business.eventbus.EventCode
import com.dortatec.business.eventbus.EventMessage
import com.dortatec.business.widget.ProgressImageView

interface RoomQrCodeView : QrCodeShareTarget {

    abstract class RoomQrCodeViewImpl : RoomQrCodeView, LoadingView.LoadingViewImpl() {

        private lateinit var mQrcode: ProgressImageView
        private lateinit var mRoomNum: TextView
        private lateinit var mTime: TextView
        private lateinit var mCompleteSend: Button

        override fun initDialog(container: Activity) {
            super.initDialog(container)
            mQrcode = com.github.lanvetix.fast.finder.ViewFinder.findView<ProgressImageView>(R.id.qr_code, container)
            mRoomNum = com.github.lanvetix.fast.finder.ViewFinder.findView<TextView>(R.id.room_num, container)
            mTime = com.github.lanvetix.fast.finder.ViewFinder.findView<TextView>(R.id.time, container)
            mCompleteSend = com.github.lanvetix.fast.finder.ViewFinder.findView<Button>(R.id.complete_send, container)

            val activity = hostActivity
            val intent = activity.intent

            val qrCodeLink = intent.getStringExtra("link")
            val startToEnd = intent.getStringExtra("start_to_end")
            val roomNum = intent.getStringExtra("room_num")

            mRoomNum.text = activity.getString(R.string._s_room, roomNum)
            mTime.text = startToEnd

            // The image stays in its loading state until shareImage supplies a bitmap.
            mQrcode.showLoading()

            mCompleteSend.setOnClickListener {
                activity.finish()
            }
            shareText(activity, qrCodeLink)
        }

        override fun shareImage(bitmap: Bitmap) {
            mQrcode.setComplete(bitmap)
        }


        /**
         * Not called from initDialog or the button handler, so the send event is posted only when
         * other code calls this method.
         */
        fun postSendSuccessEvent() {
            EventBusHelper.post(EventMessage<Any>(EventCode.SEND_HOTEL_ROOM_COUPON_SUCCESS))
        }
    }
}
