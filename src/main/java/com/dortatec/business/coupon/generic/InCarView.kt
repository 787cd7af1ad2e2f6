/*
 * A FrameLayout that shows the result of looking up a plate's entry or exit record. It switches
 * between four states by toggling loadingView, queryFail, noCar and querySuccess: loading, search
 * failure with retry, no car, and success with entry time, stay time and charge. Its state is the
 * plates list (the first entry drives the display and inCarTime), chargeIndex (last charge, or -1)
 * and memoText. The memo titles call back through InCarListener, which is lateinit. So
 * setInCarListener must come before showPlates, updateCharge, a retry tap or a memo tap.
 */
package com.dortatec.business.coupon.generic

import android.content.Context
import android.support.annotation.StringRes
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.dortatec.business.Formats
import com.dortatec.business.R
import com.dortatec.business.app.PrefKeys
import com.dortatec.business.supports.SparseSerializableArray
import com.dortatec.business.supports.TextSpanUtils
import com.dortatec.business.supports.UserPreferences
import com.dortatec.business.supports.getString2
import com.dortatec.sdk.coupon.plate.PlateObject
import com.dortatec.sdk.coupon.supplier.TimeUtils

/**
 * Description: 进/出场结果展示View
 */
class InCarView : FrameLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * The other constructors delegate here. Every child view is looked up once from the inflated
     * layout, and both memo titles start as the write-memos text.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val view = inflate(context, R.layout.view_vpl_in_car, this)
        memosBox = view.findViewById(R.id.memos_box)
        memosText = view.findViewById<View>(R.id.memos) as TextView
        noCarMemo = view.findViewById<View>(R.id.no_car_memo) as TextView
        queryFail = view.findViewById<View>(R.id.query_fail) as TextView
        memosText.setText(R.string.title_write_memos)
        noCarMemo.setText(R.string.title_write_memos)
        noCar = view.findViewById(R.id.no_car)
        loadingView = view.findViewById(R.id.loading_view)
        carInTime = view.findViewById<View>(R.id.car_in_time) as TextView
        stayTime = view.findViewById<View>(R.id.stay_time) as TextView
        charge = view.findViewById<View>(R.id.charge) as TextView
        querySuccess = view.findViewById(R.id.query_success)
    }

    /**
     * 进/出场界面,备注框
     */
    private val memosBox: View
    private val memosText: TextView
    private val noCarMemo: TextView
    private val queryFail: TextView
    private val noCar: View
    private val loadingView: View
    private val carInTime: TextView
    private val stayTime: TextView
    private val charge: TextView
    private val querySuccess: View
    /**
     * Holds the last list passed to showPlates, but only index 0 is ever drawn.
     */
    private val plates = ArrayList<PlateObject>()

    interface InCarListener {
        fun onSearch(plate: String)
        fun getPlate(): String
        fun queryCharge(plate: String, count: Int)
        fun submitMemos(memos: SparseSerializableArray<String>)
        fun submitMemosWithPlate(memos: SparseSerializableArray<String>, firstOrNull: PlateObject?)
    }

    /**
     * 进/出场备注框
     * */
    var memoText: SparseSerializableArray<String> = SparseSerializableArray()

    /**
     * Any use before setInCarListener throws UninitializedPropertyAccessException.
     */
    private lateinit var mInCarListener: InCarListener

    /**
     * 进场时间
     */
    val inCarTime: Long get() = if (plates.isEmpty()) -1 else plates[0].time

    /**
     * 查询到的费用，未查询时为 -1
     */
    private var chargeIndex: Int = -1

    private fun setTitle(@StringRes titleRes: Int) {
        memosText.setText(titleRes)
        noCarMemo.setText(titleRes)
    }


    /**
     * Shared by hide and showLoading. After it runs, inCarTime returns -1 and no earlier charge or
     * memos carry over.
     */
    private fun reset() {
        chargeIndex = -1
        memoText.clear()
        plates.clear()
    }

    /**
     * The hide listener is notified after reset, so it already sees inCarTime as -1.
     */
    fun hide() {
        memosBox.visibility = View.GONE
        reset()
        hideListener?.onHide()
    }

    fun setVisible(visible: Boolean) {
        memosBox.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setInCarListener(inCarListener: InCarListener) {
        mInCarListener = inCarListener
    }

    fun showPlate(plate: PlateObject?) {
        if (plate != null) {
            showPlates(listOf(plate))
        }
    }

    /**
     * chargeIndex is stored even when nothing is shown, so a later showPlates can display it. For
     * example, with the preference on and the current plate equal to plate, 350 shows the charge
     * label plus formatCentPrefix(350). A negative money sets the text to null, clearing it.
     */
    fun updateCharge(plate: String, money: Int) {
        chargeIndex = money
        // The charge row is only written when the coupon preference flag is true.
        if (UserPreferences.getBoolean(PrefKeys.appConfig.couponKey, false)) {
            if (plate == mInCarListener.getPlate()) {
                val text = if (chargeIndex >= 0) getString2(R.string.charge) + "： " + Formats.formatCentPrefix(money) else null
                charge.text = text
            }
        }
    }

    /**
     * Copies the list. A non-empty list switches to the success state, and an empty one falls to
     * showNoCar.
     */
    fun showPlates(list: List<PlateObject>) {
        plates.clear()
        plates.addAll(list)
        if (plates.isNotEmpty()) {
            memosBox.visibility = View.VISIBLE
            loadingView.visibility = View.GONE
            queryFail.visibility = View.GONE
            noCar.visibility = View.GONE
            querySuccess.visibility = View.VISIBLE
            carInTime.text = context.getString(R.string.in_time, TimeUtils.formatHourMinute(plates[0].time))
            stayTime.text = context.getString(R.string.stay_time, plates[0].stayTime)
            // Re-applies any charge that arrived before the plates. After showLoading this passes
            // -1, which clears the text.
            updateCharge(mInCarListener.getPlate(), chargeIndex)
        } else {
            showNoCar()
        }
    }

    /**
     * 可编辑时点击只提交备注，否则连同首个车牌一起提交
     */
    fun setEditable(editable: Boolean) {
        // Title first, then listeners. A later setMemos can still replace this title.
        updateTitle(editable)
        setMemoClickListeners(editable)
    }


    /**
     * Whichever of setMemos and setEditable runs last decides the memo title text.
     */
    fun setMemos(memos: Array<String>) {
        storeMemos(memos)
        updateMemoHint(memos)
    }


    fun showLoading() {
        memosBox.visibility = View.VISIBLE
        loadingView.visibility = View.VISIBLE
        queryFail.visibility = View.GONE
        querySuccess.visibility = View.GONE
        noCar.visibility = View.GONE
        // Reset comes with the loading state so the previous plate's time and charge cannot
        // reappear.
        reset() //开启载入数据，重置查询结果
    }

    /**
     * When not editable, the first plate is sent with the memos, or null if nothing was found.
     */
    fun setMemoClickListeners(editable: Boolean) {
        if (editable) {
            memosText.setOnClickListener {
                mInCarListener.submitMemos(memoText)
            }
            noCarMemo.setOnClickListener {
                mInCarListener.submitMemos(memoText)
            }
        } else {
            memosText.setOnClickListener {
                mInCarListener.submitMemosWithPlate(memoText, plates.firstOrNull())
            }
            noCarMemo.setOnClickListener {
                mInCarListener.submitMemosWithPlate(memoText, plates.firstOrNull())
            }
        }
    }

    fun storeMemos(memos: Array<String>) {
        // Cleared first so a shorter array leaves no old keys behind. Memos are keyed by index 0
        // to n-1.
        memoText.clear()
        for (i in memos.indices) {
            memoText.put(i, memos[i])
        }
    }

    fun showNoCar() {
        memosBox.visibility = View.VISIBLE
        loadingView.visibility = View.GONE
        queryFail.visibility = View.GONE
        querySuccess.visibility = View.GONE
        noCar.visibility = View.VISIBLE
    }

    fun updateMemoHint(memos: Array<String>) {
        //有非空备注时显示为更新备注
        if (memos.isNotEmpty() && memos.any { it.isNotEmpty() }) {
            setTitle(R.string.update_memos)
        } else {
            setTitle(R.string.title_write_memos)
        }
    }

    fun updateTitle(editable: Boolean = true) {
        val titleRes = if (editable) {
            R.string.title_write_memos
        } else {
            // In the non-editable mode the entry-time string is used as the title.
            R.string.car_in_time
        }
        memosText.setText(titleRes)
        noCarMemo.setText(titleRes)
    }

    fun showSearchFailure() {
        memosBox.visibility = View.VISIBLE
        loadingView.visibility = View.GONE
        // Builds a two-part text: the failure message in the gray style and the retry word in the
        // green style.
        queryFail.text = TextSpanUtils.createTwoPartSpannable(context, R.style.VPLCouponSendViewGray,
                R.style.VPLCouponSendViewGreen, getString2(R.string.search_failure), getString2(R.string.retry))
        queryFail.visibility = View.VISIBLE
        // A retry tap resets to loading and reruns the plate search only when the preference flag
        // is on. It queries the charge with count 1 each time.
        queryFail.setOnClickListener {  //点击重试查询
            showLoading()
            val plate = mInCarListener.getPlate()
            if (UserPreferences.getBoolean(PrefKeys.appConfig.couponKey, false)) {
                mInCarListener.onSearch(plate)
            }
            mInCarListener.queryCharge(plate, 1)
        }
    }

    /**
     * Optional. While it is null, hide only hides and resets.
     */
    private var hideListener: InCarHideListener? = null

    fun setOnHideListener(inCarHideListener: InCarHideListener) {
        hideListener = inCarHideListener
    }

    interface InCarHideListener {
        fun onHide()
    }
}
