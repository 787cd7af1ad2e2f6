/*
 * Custom view for looking up a car: the user types a plate on a bound keyboard or an ID number
 * into a text field, and the view forwards those values to an InCarListener, then shows loading,
 * found, not-found or failure states when the host calls back with results. Plate input flows
 * through keyboardListener and ID input through textWatcher, and both can end in onPlateSubmit
 * with a mode number. Found plates, the stored charge and the memo texts are shared state cleared
 * by resetState whenever loading starts or the card hides. bindInCarListener and bindActivity must
 * be called before any input, since both targets are lateinit.
 */
package com.dortatec.business.sixnew.coupon

import android.app.Activity
import android.content.Context
import android.os.CountDownTimer
import android.support.annotation.StringRes
import android.text.Editable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.dortatec.business.Formats
import com.dortatec.business.R
import com.dortatec.business.app.PrefKeys
import com.dortatec.business.coupon.generic.PlateKeyboardHelper
import com.dortatec.business.coupon.unknowvpl.fragment.PlateTransformationMethod
import com.dortatec.business.supports.SparseSerializableArray
import com.dortatec.business.supports.TextSpanUtils
import com.dortatec.business.supports.UserPreferences
import com.dortatec.business.supports.getString2
import com.dortatec.business.supports.hideKeyboard
import com.dortatec.business.supports.setGone
import com.dortatec.business.widget.input.SimpleTextWatcher
import com.dortatec.keyboard.OnInputChangedListener
import com.dortatec.keyboard.view.InputView
import com.dortatec.sdk.coupon.plate.PlateObject
import com.dortatec.sdk.coupon.supplier.TimeUtils
import java.util.regex.Pattern

class NewInCarView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    interface InCarListener {
        fun onReset()

        fun onPlateSubmit(plate: String, mode: Int)
        fun onIdNumberSubmit(idNumber: String)

        fun onMemosChanged(memos: SparseSerializableArray<String>)

        fun onMemosConfirmed(memos: SparseSerializableArray<String>, plate: PlateObject?)
    }

    interface InCarHideListener {
        fun onHide()
    }


    private lateinit var mInCarListener: InCarListener
    private val dataStore = com.github.lanvetix.inputs.CouponValidator()

    private var onHideListener: InCarHideListener? = null

    /**
     * Created only in bindActivity, so calls through it do nothing before then.
     */
    private var presenter: PlateKeyboardHelper? = null

    fun refreshPresenter() {
        presenter?.hideKeyboardIfShown()
    }

    fun hideKeyboardIfShown(): Boolean {
        return presenter?.hideKeyboardIfShown() ?: false
    }

    /**
     * Fires on a length of exactly 6 or at least 12; for example, 8 characters hides the card.
     * After a submit, the cursor is moved to the end of the text.
     */
    private val textWatcher = object : SimpleTextWatcher() {
        override fun afterTextChanged(s: Editable) {
            val id = s.toString()
            if (id.length == 6 || checkIdNumber(id)) {
                // The ID submit goes out only when the charge query preference is on, while
                // onPlateChanged runs regardless.
                if (UserPreferences.getBoolean(PrefKeys.chargeQueryKey(),false)) {
                    mInCarListener.onIdNumberSubmit(id)
                }
                onPlateChanged(id)
                mIdNumber.setSelection(mIdNumber.getText().length)
            } else {
                hideCard()
            }
        }
    }

    //保存车辆信息和备注
    private val memosBox: View
    private val memoView: TextView
    private val noCarMemoView: TextView

    //没有找到匹配的车状态
    private val queryFailView: TextView
    private val noCarView: View
    private val loadingView: View

    //查找到车时的状态
    private val carInTimeView: TextView
    private val stayTimeView: TextView
    private val chargeView: TextView
       private val querySuccessView: View

    private val vplLayout: LinearLayout
    private val noVplLayout: LinearLayout
    private val numTypeView: TextView

    //键盘输入
    private lateinit var mInputView: InputView
    private val inputTypeButton: Button

    private lateinit var mIdNumber: EditText

    init {
        // Inflates into this FrameLayout, so the views found here are children of this view;
        // textWatcher is attached last, and its declaration above is already initialized by then.
        val view = View.inflate(context, R.layout.view_vpl_in_car_new, this)
        memosBox = view.findViewById(R.id.memos_box)
        memoView = view.findViewById<View>(R.id.memos) as TextView
        noCarMemoView = view.findViewById<View>(R.id.no_car_memo) as TextView
        queryFailView = view.findViewById<View>(R.id.query_fail) as TextView
        memoView.setText(R.string.title_write_memos)
        noCarMemoView.setText(R.string.title_write_memos)
        noCarView = view.findViewById(R.id.no_car)
        loadingView = view.findViewById(R.id.loading_view)
        carInTimeView = view.findViewById<View>(R.id.car_in_time) as TextView
        stayTimeView = view.findViewById<View>(R.id.stay_time) as TextView
        chargeView = view.findViewById<View>(R.id.charge) as TextView
        querySuccessView = view.findViewById(R.id.query_success)
        vplLayout = view.findViewById(R.id.ll_vpl)
        noVplLayout = view.findViewById(R.id.ll_no_vpl)
        numTypeView = view.findViewById(R.id.num_type)
        mInputView = view.findViewById(R.id.input_view)
        inputTypeButton = view.findViewById(R.id.input_type)
        mIdNumber = view.findViewById(R.id.id_number)
        mIdNumber.setTransformationMethod(PlateTransformationMethod())
        mIdNumber.addTextChangedListener(textWatcher)
    }

    private var timer: CountDownTimer? = null

    /**
     * Only the length is checked: any string of 12 or more characters counts.
     */
    private fun checkIdNumber(idNumber: String?): Boolean {
        return idNumber != null && idNumber.length >= 12
    }

    private fun setTitleRes(@StringRes resId: Int) {
        memoView.setText(resId)
        noCarMemoView.setText(resId)
    }

    /**
     * A six-digit hex code such as 1A2B3C is sent with the suffix character appended, in mode 1;
     * an input of 12 or more characters is sent unchanged; a six-character non-hex input sends
     * nothing.
     */
    private fun onPlateChanged(userPlate: String) {
        if (isHexCode6(userPlate)) {
            showLoading()
            var  vpl = userPlate+"卡"
            mInCarListener.onPlateSubmit(vpl, 1)
        } else if (checkIdNumber(userPlate)) {
            showLoading()
            mInCarListener.onPlateSubmit(userPlate, 1)
        }
    }

    private fun isHexCode6(userPlate: String?): Boolean {
        return userPlate != null && Pattern.matches("[0-9a-fA-F]{6}", userPlate)
    }

    /**
     * Unlike onPlateChanged, this adds the suffix for any six-character input, hex or not.
     */
    private fun appendCardSuffix(userPlate: String): String {
        return if (userPlate.length == 6) {
            "${userPlate}卡"
        } else userPlate
    }

    private val plates = ArrayList<PlateObject>()
    var memoText = SparseSerializableArray<String>()

    /**
     * Must run before setIdMode, which reads the lateinit activity. Tapping a keyboard cell resets
     * the host, hides the system keyboard and shows the plate keyboard.
     */
    fun bindActivity(activity: Activity) {
        this.activity = activity
        presenter = PlateKeyboardHelper(activity)
        presenter!!.bindKeyboard(mInputView, inputTypeButton, keyboardListener)
        mInputView.addOnCellClickListener ({
            mInCarListener.onReset()
            hideKeyboard(activity)
            presenter?.showKeyboard()
        })
    }

    /**
     * -1 means no charge is known; resetState restores it.
     */
    private var charge = -1

    /**
     * Only the first plate supplies the entry and stay times. The stored charge is re-rendered for
     * the current keyboard plate, so a charge that arrived before the plates appears now.
     */
    fun showPlates(plates: List<PlateObject>) {
        this.plates.clear()
        this.plates.addAll(plates)
        if (this.plates.isNotEmpty()) {
            memosBox.visibility = View.VISIBLE
            loadingView.visibility = View.GONE
            noCarView.visibility = View.GONE

            querySuccessView.visibility = View.VISIBLE
            carInTimeView.text = context.getString(R.string.in_time, TimeUtils.formatHourMinute(plates[0].time))
            stayTimeView.text = context.getString(R.string.stay_time, plates[0].stayTime)
            val vpl: String = mInputView.number
            showChargeFor(vpl, charge)
        } else {
            showNoCar()
        }
    }

    fun showChargeFor(plate: String, charge: Int) {
        // The charge is stored even when the preference is off, as long as the plate still matches
        // the current input, so showPlates can render it later.
        if (plate == mInputView.number || plate == mIdNumber.getText().toString()) {
            this.charge = charge
        }
        // The text is only written when the preference is on and the plate matches the keyboard
        // input; a negative stored charge clears the text.
        if (UserPreferences.getBoolean(PrefKeys.chargeQueryKey(),false)) {
            if (plate == mInputView.number) {
                var chargeText: String? = null
                if (this.charge >= 0) {
                    chargeText = getString2(R.string.charge) + "： " + Formats.formatCentPrefix(charge)
                }
                chargeView.text = chargeText
            }
        }
    }

    /**
     * The vplLayout visibility set here is how showSearchFailure later decides the mode. Switching
     * clears the input field of the mode being entered.
     */
    fun setIdMode(idMode: Boolean) {

        if (idMode) {
            setGone(vplLayout,true)
            setGone(noVplLayout,false)
            mIdNumber.setText("")
        } else {
            setGone(vplLayout,false)
            setGone(noVplLayout,true)
            presenter?.setPlateNumber("")
        }

        hideKeyboard(activity)
        refreshPresenter()
    }

    fun setMemos(memos: Array<String>) {
        storeMemos(memos)
        updateMemoTitle(memos)
    }

    fun updateMemoMode(toCar: Boolean = true) {
        setMemoTitleText(toCar)
        bindMemoClicks(toCar)
    }

    /**
     * Replaces all memos, keyed by array index; an empty array leaves none.
     */
    fun storeMemos(memos: Array<String>) {
        this.memoText.clear()
        for (i in memos.indices) {
            this.memoText.put(i, memos[i])
        }
    }

    /**
     * Each call replaces both click listeners. In confirm mode, the first found plate, or null
     * when none is found, goes along with the memos.
     */
    fun bindMemoClicks(toCar: Boolean) {
        if (toCar) {
            memoView.setOnClickListener { mInCarListener.onMemosChanged(memoText) }
            noCarMemoView.setOnClickListener { mInCarListener.onMemosChanged(memoText) }
        } else {
            memoView.setOnClickListener { mInCarListener.onMemosConfirmed(memoText, if (plates.isEmpty()) null else plates[0]) }
            noCarMemoView.setOnClickListener { mInCarListener.onMemosConfirmed(memoText, if (plates.isEmpty()) null else plates[0]) }
        }
    }

    /**
     * Any non-empty memo switches the title to the update text; for example, ["", "x"] gives
     * update_memos, while an empty array or all-empty strings give the write title.
     */
    fun updateMemoTitle(memos: Array<String>) {
        var hasMemo = false
        if (memos.isNotEmpty()) {
            for (memo in memos) {
                if (memo.isNotEmpty()) {
                    hasMemo = true
                    break
                }
            }
            if (hasMemo) {
                setTitleRes(R.string.update_memos)
                return
            }
        }
        setTitleRes(R.string.title_write_memos)
    }

    fun hasIdNumberInput(): Boolean {
        val text = mIdNumber.getText().toString()
        return !TextUtils.isEmpty(text)
    }

    fun setMemoTitleText(toCar: Boolean) {
        // Outside car mode, the title uses the car_in_time string.
        val textRes = if (toCar) R.string.title_write_memos else R.string.car_in_time
        memoView.setText(textRes)
        noCarMemoView.setText(textRes)
    }

    val isIdNumberValid: Boolean get() {
        val idNumber = mIdNumber.getText().toString()
        return checkIdNumber(idNumber)
    }

    val isInputComplete: Boolean get() {
        return mInputView.isComplete() }

    /**
     * Declared after init, so it is only ready once construction finishes; bindActivity uses it
     * afterwards.
     */
    private val keyboardListener = object : OnInputChangedListener {

        override fun onChanged(number: String, complete: Boolean) {
            // Partial plates of 3 to 6 characters are debounced: each change cancels the pending
            // timer and starts an 800 ms one, so only the last change before a pause submits, in
            // mode 5. Other lengths cancel any pending submit.
            if (number.length in 3..6) {
                timer?.cancel()
                timer = object : CountDownTimer(800, 100) {
                    override fun onTick(p0: Long) {
                    }

                    override fun onFinish() {
                        mInCarListener.onPlateSubmit(number, 5)
                    }
                }.start()
            } else {
                timer?.cancel()
            }
            // Incomplete input hides the card and clears the results; complete input keeps the
            // memo box shown and closes the keyboard when the last cell is selected.
            if (!mInputView.isComplete()) {
                hideCard()
            } else {
                if (mInputView.isLastCellSelected()) {
                    refreshPresenter()
                }
                setMemosBoxVisible(true)
            }
        }
        override fun onCompleted(number: String, complete: Boolean) {
            // A complete plate is submitted in mode -1; the ID submit uses the plate too, but only
            // when the charge preference is on.
            if (complete) {
                showLoading()
                if (UserPreferences.getBoolean(PrefKeys.chargeQueryKey(),false)) {
                    mInCarListener.onIdNumberSubmit(number)
                }
                mInCarListener.onPlateSubmit(number, -1)
            }
        }


    }


    /**
     * Also clears the found plates, charge and memos, then tells the hide listener.
     */
    fun hideCard() {
        memosBox.visibility = View.GONE
        resetState()
        onHideListener?.onHide()
    }

    fun showLoading() {
        memosBox.visibility = View.VISIBLE
        loadingView.visibility = View.VISIBLE
        queryFailView.visibility = View.GONE
        querySuccessView.visibility = View.GONE
        noCarView.visibility = View.GONE
        // Starting a new lookup discards the previous plates, charge and memos.
        resetState()
    }

    private fun resetState() {
        charge = -1
        memoText.clear()
        plates.clear()
    }

    /**
     * Entry time of the first found plate, or -1 when none are stored.
     */
    val inCarTime: Long get() {
        return if (plates.isEmpty()) {
            -1
        } else plates[0].time
    }


    /**
     * The ID text, with the suffix added when it is exactly six characters long.
     */
    val noVplNumber: String get() {
        var noVpl = mIdNumber.getText().toString()
        noVpl = appendCardSuffix(noVpl)
        return noVpl
    }

    val number: String
        get() = mInputView.number

    /**
     * Shown when showPlates receives an empty list.
     */
    fun showNoCar() {
        memosBox.visibility = View.VISIBLE
        loadingView.visibility = View.GONE
        queryFailView.visibility = View.GONE
        querySuccessView.visibility = View.GONE
        noCarView.visibility = View.VISIBLE
    }

    fun showSearchFailure() {
        memosBox.visibility = View.VISIBLE
        loadingView.visibility = View.GONE
        queryFailView.setText(TextSpanUtils.createTwoPartSpannable(context,
                R.style.VPLCouponSendViewGray,
                R.style.VPLCouponSendViewGreen,
                getString2(R.string.search_failure),
                getString2(R.string.retry)))
        queryFailView.visibility = View.VISIBLE
        // The retry resends the keyboard plate, or the entered ID in ID mode, in mode 1. Each call
        // replaces the previous click listener.
        queryFailView.setOnClickListener {
            showLoading()
            val idMode = vplLayout.visibility != View.VISIBLE
            val plateNumber = if (idMode) mIdNumber.getText().toString() else mInputView.number
            if (UserPreferences.getBoolean(PrefKeys.chargeQueryKey(),false)) {
                mInCarListener.onIdNumberSubmit(plateNumber)
            }
            mInCarListener.onPlateSubmit(if (idMode && isHexCode6(plateNumber)) plateNumber + "卡" else plateNumber, 1)
        }
    }

    fun bindInCarListener(inCarListener: InCarListener) {
        this.mInCarListener = inCarListener
    }

    /**
     * Sets the plate through the keyboard helper, which does nothing before bindActivity.
     */
    fun setInputVpl(plateNumber: String) {
        presenter?.setPlateNumber(plateNumber)
        mInputView.clearSelection()
    }

    private lateinit var activity: Activity

    fun setMemosBoxVisible(visible: Boolean) {
        if (visible) {
            memosBox.visibility = View.VISIBLE
        } else {
            memosBox.visibility = View.GONE
        }
    }

    fun setOnHideListener(inCarHideListener: InCarHideListener) {
        onHideListener = inCarHideListener
    }

  /**
   * Setting the text triggers textWatcher, so a scanned ID of a matching length is submitted at
   * once.
   */
  fun setScanID(idNumber: String){
        mIdNumber.setText(idNumber)
        mIdNumber.setSelection(idNumber.length)
    }

    companion object
}
