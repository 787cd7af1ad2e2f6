/*
 * Declares the plate-input view for the plate coupon screen. Its base class checks the plate
 * before handing coupon, plate number and header memos to sendCoupon. Unlike the hotel variant,
 * reset always leaves the in-car header editable.
 */
package com.dortatec.business.coupon.vplsend

import com.dortatec.business.R
import com.dortatec.business.coupon.Coupon
import com.dortatec.business.coupon.generic.PlateInputView
import com.dortatec.business.supports.SparseSerializableArray
import com.dortatec.business.supports.getString2

interface VplSendView : PlateInputView {

    fun sendCoupon(coupon: Coupon?, plate: String, memos: SparseSerializableArray<String>)

    abstract class VplSendViewBase : PlateInputView.AbstractPlateInputView(), VplSendView {

        // An incomplete plate stops here with a toast. Otherwise the complete number and the
        // header's memo text go to sendCoupon.
        fun getPendingTimer(coupon: Coupon?) {
            if (!validatePlate()) return
            val plate = inputView.number
            sendCoupon(coupon, plate, inCarView.memoText)
        }

        private fun validatePlate(): Boolean {
            if (!inputView.isComplete()) {
                showToast(getString2(R.string.input_complete_plate_number))
                return false
            }
            return true
        }

        override fun reset() {
            inCarView.setEditable(true)
            inCarView.hide()
            keyBoardController.clearPlate()

            closeKeyboard()
        }
    }
}
