/*
 * Defines the plate-input view for the hotel screen, adding a header InCarView, title binding and
 * accessors for plate, in-car time and memos. HotelVplViewBase makes the header editable only when
 * isCarInShown is true. Outside that mode, memos are stored in the header instead of shown, and
 * hiding the header calls onSetNoPlate. createHeaderView must run before anything reaches the
 * header through findInCarView, because headerView is lateinit.
 */
package com.dortatec.business.coupon.hotelvpl

import android.content.Intent
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dortatec.business.R
import com.dortatec.business.coupon.generic.InCarView
import com.dortatec.business.coupon.generic.PlateInputView
import com.dortatec.business.supports.dpToPx
import com.dortatec.business.zbar.CaptureActivity
import com.dortatec.sdk.coupon.plate.PlateObject

interface HotelVplView : PlateInputView {

    fun createHeaderView(rootView: ViewGroup): View

    fun startIntent(intent: Intent, code: Int)

    fun bindTitleViews(loadingView: TextView, scan: ImageView, meetingCreateView: TextView)

    fun setPlate(selectedPlate: PlateObject)

    fun getInCarTime2(): Long

    fun getMemoText2(): SparseArray<String>

    fun getPlateNumber2(): String

    fun onSetNoPlate()

    abstract class HotelVplViewBase : PlateInputView.AbstractPlateInputView(), HotelVplView {
        // Set by createHeaderView; reading it earlier throws UninitializedPropertyAccessException.
        private lateinit var headerView: InCarView

        override fun bindTitleViews(loadingView: TextView, scan: ImageView, meetingCreateView: TextView) {
            loadingView.setText(R.string.vpl_send_coupon)
            com.githang.android.snippet.b.a_2.a(dpToPx(16f).toInt(), scan)
            // The host matches request code 294 in onActivityResult to receive the scan.
            scan.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val intent = Intent(getHostActivity(), CaptureActivity::class.java)
                    startIntent(intent, 294)
                }
            })
        }

        override fun setPlate(selectedPlate: PlateObject) {
            inCarView.showPlate(selectedPlate)
        }

        // When the header is shown, memos go to the normal display; otherwise they are only stored
        // in the header for later.
        override fun showMemos(memos: Array<String>) {
            if (isCarInShown()) {
                super.showMemos(memos)
            } else {
                inCarView.storeMemos(memos)
            }
        }

        override fun createHeaderView(rootView: ViewGroup): View {
            headerView = InCarView(appContext)
            return headerView
        }

        override fun initLoadingView(container: View) {
            super.initLoadingView(container)
            // Hiding the header while it is not meant to be shown counts as having no plate, so
            // onSetNoPlate lets the host clear dependent state.
            inCarView.setOnHideListener(object : InCarView.InCarHideListener {
                override fun onHide() {
                    if (isCarInShown() == false) {
                        onSetNoPlate()
                    }
                }
            })
        }

        // Editability follows isCarInShown, so outside room-in mode the header becomes read-only
        // before it is hidden and the plate cleared.
        override fun reset() {
            inCarView.setEditable(isCarInShown())
            inCarView.hide()
            keyBoardController.clearPlate()
            closeKeyboard()
        }

        override fun findInCarView(): InCarView {
            return headerView
        }

        // An incomplete plate yields "", so callers never receive a partial number.
        override fun getPlateNumber2(): String {
            return if (!inputView.isComplete()) {
                ""
            } else inputView.number
        }

        override fun getInCarTime2(): Long {
            return inCarView.inCarTime
        }

        override fun getMemoText2(): SparseArray<String> {
            return inCarView.memoText
        }
    }

}
