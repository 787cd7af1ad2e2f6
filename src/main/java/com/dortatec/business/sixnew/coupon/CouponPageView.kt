/*
 * Backs a coupon-issuing screen: the interface lists the screen's callbacks, and the nested
 * CouponPageImpl wires a car input view, a card of guessed plates, self-issue money and period
 * layouts, and a coupon list fragment. The user enters a plate, or an ID number in no-plate mode,
 * or picks a guessed plate. Tapping a coupon or a self-issue layout first passes isInputValid,
 * then opens a dialog whose callback calls an apply method with the number and the memo texts.
 * noVplMode and selfStatus decide which views show and which number is sent. initLoadingView must
 * run before anything else touches the views.
 */
package com.dortatec.business.sixnew.coupon

import android.support.v4.app.FragmentManager
import android.util.SparseArray
import android.view.View
import android.widget.LinearLayout
import android.widget.ListView
import android.support.v7.widget.CardView
import android.content.Context
import com.dortatec.business.R
import com.dortatec.business.app.PrefKeys
import com.dortatec.business.base.LoadingView
import com.dortatec.business.coupon.common.PlateAdapter
import com.dortatec.business.sixnew.entity.CouponItem
import com.dortatec.business.sixnew.entity.CouponSelfStatus
import com.dortatec.business.supports.SparseSerializableArray
import com.dortatec.business.supports.UserPreferences
import com.dortatec.business.supports.getString2
import com.dortatec.business.supports.hideKeyboard
import com.dortatec.business.supports.setGone
import com.dortatec.sdk.coupon.coupon.CouponType
import com.dortatec.sdk.coupon.coupon.ExtendType
import com.dortatec.sdk.coupon.plate.PlateObject
import com.dortatec.sdk.coupon.supplier.TimeUtils
import java.util.concurrent.TimeUnit

interface CouponPageView : LoadingView {

    fun showGuessPlates(reset: Boolean, list: List<PlateObject>)

    fun resetCarView()

    fun resetCarInput()

    fun applyPlateWithType(plate: String, type: Int)

    fun applySelfPeriod(plate: String, begin: Long, end: Long, memos: SparseArray<String>)

    fun applyCoupon(item: CouponItem.Item, plate: String, memos: SparseArray<String>)

    fun applyCouponWithPeriod(item: CouponItem.Item, plate: String, begin: Long, end: Long, memos: SparseArray<String>)

    fun applyCouponByType(money: Boolean, type: Int, plate: String, memos: SparseArray<String>)

    fun showSelfStatus(status: CouponSelfStatus)

    fun updateMemoTexts(texts: SparseSerializableArray<String>)

    fun onPlateNumberSelected(plate: String)

    fun getFragmentManager(): FragmentManager

    fun setPlateNumber(plate: String, type: Int)

    fun finishPage()

    /**
     * The default body is empty, so memos confirmed in the car view are dropped unless an
     * implementer overrides this.
     */
    fun applyMemoTexts(memoTexts: SparseSerializableArray<String>, plateObject: PlateObject?) {

    }

    /**
     * The sending calls (applyPlateWithType, applySelfPeriod, applyCoupon, applyCouponWithPeriod,
     * applyCouponByType), plus updateMemoTexts, onPlateNumberSelected, getFragmentManager and
     * finishPage, are left to subclasses; this class only collects input and decides which of them
     * to call.
     */
    abstract class CouponPageImpl : LoadingView.LoadingViewImpl(), CouponPageView {

        /**
         * Changed only by setNoVplMode; it switches isInputValid to ID checks and makes
         * plateOrNoVpl and displayPlate return the no-plate values.
         */
        private var noVplMode = false

        private lateinit var context: Context
        private lateinit var carGuessCard: CardView
        private lateinit var guessList: ListView

        /** 车牌选择列表 */
        private val guessAdapter by lazy { PlateAdapter() }
        private lateinit var carView: NewInCarView
        /**
         * Stays null until showSelfStatus is called, and while null updateSelfLayouts keeps the
         * whole self-issue block hidden.
         */
        private var selfStatus: CouponSelfStatus? = null

        private lateinit var selfStatusLayout: LinearLayout

        private lateinit var selfMoneyLayout: LinearLayout

        private lateinit var selfPeriodLayout: LinearLayout

        /**
         * Created when the object is constructed, but attached to R.id.container only in
         * initLoadingView.
         */
        private var couponListFragment = CouponListFragment.newInstance(2)

        /**
         * Every lateinit view is assigned here, so calling setPlateNumber, setNoVplMode or the
         * other view methods first throws UninitializedPropertyAccessException.
         */
        override fun initLoadingView(container: View) {
            super.initLoadingView(container)
            context = container.context
            carGuessCard = container.findViewById(R.id.car_guess) as CardView
            guessList = container.findViewById(R.id.list_guess) as ListView
            carView = container.findViewById(R.id.car_view) as NewInCarView
            selfStatusLayout = container.findViewById(R.id.ll_self) as LinearLayout
            selfMoneyLayout = container.findViewById(R.id.ll_self_money) as LinearLayout
            selfPeriodLayout = container.findViewById(R.id.ll_self_period) as LinearLayout
            // guessItemListener and carViewCallback are property initializers that run at
            // construction, so they are already set by the time this method runs.
            guessAdapter.setListener(guessItemListener)
            guessList.adapter = guessAdapter
            guessList.dividerHeight = 0

            carView.bindInCarListener(carViewCallback)
            carView.bindActivity(hostActivity)
            carView.setIdMode(false)
            carView.updateMemoMode()
            couponListFragment.setOnCouponClickListener(CouponItemSelectHandler())
            // commitAllowingStateLoss lets the replace go through even after the host has saved
            // its state, though the change may then be lost on restore.
            getFragmentManager().beginTransaction()
                    ?.replace(R.id.container, couponListFragment, "NewCouponListFragment")
                    ?.commitAllowingStateLoss()

            selfMoneyLayout.setOnClickListener(SelfMoneyClickListener())
            selfPeriodLayout.setOnClickListener(SelfPeriodClickListener())
        }

        override fun setPlateNumber(plate: String, type: Int) {
            carView.showChargeFor(plate, type) // 设置车牌
        }

        open fun setScanId(idNumber: String) {
            carView.setScanID(idNumber)
        }

        override fun resetCarView() {
            carView.showSearchFailure()
        }

        override fun resetCarInput() {
            carView.showNoCar()
        }

        open fun refreshCouponList() {
            couponListFragment.refreshCoupons()
        }

        private inner class SelfMoneyClickListener : View.OnClickListener {
            override fun onClick(v: View?) {
                // On failure isInputValid has already shown the reason as a toast, so the click
                // just ends.
                if (!isInputValid) {
                    return
                }
                val choiceDialog = ChoiceDialog.newInstance()
                // isCreateMoneyCoupon is read from the dialog inside the callback, so it reflects
                // the user's choice at confirm time.
                choiceDialog.showWithCallback(getFragmentManager()) { type ->
                    applyCouponByType(choiceDialog.isCreateMoneyCoupon(), type, plateOrNoVpl, carView.memoText)
                }
            }
        }

        private inner class SelfPeriodClickListener : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!isInputValid) {
                    return
                }
                var time = carView.inCarTime
                // Only positive entry times are normalized; zero or negative values reach the
                // dialog unchanged.
                if (time > 0) {
                    time = TimeUtils.normalizeMillis(time)
                }
                val dialog = PeriodCouponDialog.newInstance(time)
                dialog.showWithCallback(getFragmentManager()) {
                    // The dialog times are milliseconds and the apply call takes seconds; the
                    // conversion truncates, so 1,700,000,000,999 ms becomes 1,700,000,000 s.
                    val begin = TimeUnit.SECONDS.convert(dialog.startTime, TimeUnit.MILLISECONDS)
                    val end = TimeUnit.SECONDS.convert(dialog.endTime, TimeUnit.MILLISECONDS)
                    applySelfPeriod(plateOrNoVpl, begin, end, carView.memoText)
                }
            }
        }

        open fun setNoVplMode(enable: Boolean) {
            noVplMode = enable
            carView.updateMemoMode()
            if (noVplMode) {
                showGuessList()
            } else {
                showPlateInput()
            }
        }

        /**
         * With reset true, a non-empty list fills the guess card, while an empty one only hides
         * the card and leaves the adapter's old plates. With reset false, the card is always
         * hidden and the list goes to the car view, or the input is reset when the list is empty.
         */
        override fun showGuessPlates(reset: Boolean, list: List<PlateObject>) {
            if (reset) {
                if (list.isNotEmpty()) {
                    guessAdapter.setPlates(list)
                    carGuessCard.setGone(false)
                } else {
                    carGuessCard.setGone(true)
                }
            } else {
                carGuessCard.setGone(true)
                if (list.isNotEmpty()) {
                    carView.showPlates(list)
                } else {
                    resetCarInput()
                }
            }
        }

        open fun setMemos(texts: Array<String>) {
            carView.setMemos(texts)
        }

        /**
         * 有牌车模式：显示车牌输入与猜测车牌
         */
        fun showPlateInput() {
            carView.setGone(false)
            carGuessCard.setGone(false)
            carView.setIdMode(false)
            // Each mode switch re-applies selfStatus, so the self-issue layouts keep their
            // visibility after the view toggles.
            updateSelfLayouts()
        }

        /**
         * 无牌车模式：隐藏猜测车牌，切换为证件号输入
         */
        fun showGuessList() {
            carView.setGone(false)
            carGuessCard.setGone(true)
            carView.setIdMode(true)
            updateSelfLayouts()
        }

        open fun clearCarInput() {
            carView.refreshPresenter()
        }

        open fun isCarViewReady(): Boolean {
            // Returns whatever hideKeyboardIfShown reports; this class adds no logic of its own.
            return carView.hideKeyboardIfShown()
        }

        /**
         * In no-plate mode there are two failures with different toasts: no ID entered, or an ID
         * that fails validation. In plate mode only isInputComplete is checked. Each false result
         * shows exactly one toast.
         */
        private val isInputValid: Boolean
            get() {
                if (noVplMode) {
                    if (carView.hasIdNumberInput()) {
                        if (carView.isIdNumberValid) {
                            return true
                        }
                        showLongToast(getString2(R.string.input_correct_vpl_id))
                        return false
                    } else {
                        showLongToast(getString2(R.string.input_vpl_id))
                        return false
                    }
                } else {
                    if (!carView.isInputComplete) {
                        showLongToast(getString2(R.string.input_complete_plate_number))
                        return false
                    }
                }
                return true
            }

        private val plateOrNoVpl: String
            get() {
                return if (noVplMode) carView.noVplNumber else carView.number
            }

        /**
         * Used only for the confirm dialog text, so in no-plate mode the user sees the fixed label
         * instead of the ID number.
         */
        private val displayPlate: String
            get() {
                return if (noVplMode) "无牌车" else carView.number
            }

        override fun showSelfStatus(status: CouponSelfStatus) {
            selfStatus = status
            updateSelfLayouts()
        }

        /**
         * zdyje controls the money layout and zdysd the period layout; for example, a status with
         * zdyje true and zdysd false shows the block with only the money entry.
         */
        private fun updateSelfLayouts() {
            selfStatus?.let {
                selfStatusLayout.setGone(false)
                selfMoneyLayout.setGone(!it.zdyje)
                selfPeriodLayout.setGone(!it.zdysd)
            } ?: run {
                selfStatusLayout.setGone(true) // self status 无
            }
        }

        /** Item Click */
        private val guessItemListener = object : PlateAdapter.OnPlateClickListener {
            override fun onItemClick(position: Int) {
                carGuessCard.setGone(true) // 点击后隐藏

                hideKeyboard(hostActivity)

                // Posted, so refreshPresenter runs on a later UI pass, after setInputVpl,
                // showLoading and applyPlateWithType below have run synchronously.
                carView.post {
                    clearCarInput()
                }
                val plate = guessAdapter.getPlate(position)
                carView.setInputVpl(plate.plateNumber) // 传输车牌

                carView.showLoading() // 调用查询效果
                // The guessed plate carries no type here, so -1 is passed, unlike onPlateSubmit,
                // which forwards the type from the car view.
                applyPlateWithType(plate.plateNumber, -1)

                // The preference defaults to false, so onPlateNumberSelected fires for a guessed
                // plate only when the key was stored as true.
                if (UserPreferences.getBoolean(PrefKeys.plateSelectNotifyKey(), false)) {
                    onPlateNumberSelected(plate.plateNumber)
                }
            }
        }

        /** 车牌输入信息回调 */
        private val carViewCallback = object : NewInCarView.InCarListener {
            override fun onReset() {
                carGuessCard.setGone(true)
            }

            override fun onMemosChanged(texts: SparseSerializableArray<String>) {
                updateMemoTexts(texts)
            }

            override fun onMemosConfirmed(texts: SparseSerializableArray<String>, plate: PlateObject?) {
                applyMemoTexts(texts, plate)
            }

            // A submitted ID number is routed to onPlateNumberSelected as if it were a plate, not
            // to applyPlateWithType.
            override fun onIdNumberSubmit(idnumber: String) {
                onPlateNumberSelected(idnumber)
            }

            override fun onPlateSubmit(plate: String, plateType: Int) {
                applyPlateWithType(plate, plateType)
            }
        }

        /** 优惠券点击 */
        private inner class CouponItemSelectHandler : CouponListFragment.OnCouponClickListener {
            override fun onCouponClick(item: CouponItem.Item) {
                if (!isInputValid) {
                    return
                }

                // Only predefined period coupons get a time dialog; every other coupon goes to a
                // one-coupon confirm dialog.
                if (ExtendType.PREDEFINED == item.exType && CouponType.PERIOD == item.couponType()) {
                    var time = -1L
                    val carTime = carView.inCarTime
                    if (carTime > 0) {
                        val normalized = TimeUtils.normalizeMillis(carTime)
                        if (item.validbtime != null && item.validetime != null) {
                            // The entry time becomes the dialog's start when either validity bound
                            // is 0 or the entry is later than the normalized start bound. For
                            // example, a non-zero validbtime at or after the normalized entry
                            // leaves time at -1; if either bound is null, the entry time is always
                            // used.
                            if (item.validbtime == 0 || item.validetime == 0 || normalized > TimeUtils.normalizeMillis(item.validbtime!!.toLong())) {
                                time = normalized
                            }
                        } else {
                            time = normalized
                        }
                    }

                    val dialog = PrePeriodCouponTimeDialog.create(item, time)
                    dialog.showWithCallback(getFragmentManager()) {
                        val begin = TimeUnit.SECONDS.convert(dialog.getStartMillis(), TimeUnit.MILLISECONDS)
                        val end = TimeUnit.SECONDS.convert(dialog.getEndMillis(), TimeUnit.MILLISECONDS)
                        applyCouponWithPeriod(item, plateOrNoVpl, begin, end, carView.memoText)
                    }
                } else {
                    // The dialog shows displayPlate, the value, the type string with "券" appended,
                    // and the fixed "（1张）" suffix; the coupon is sent only from its confirm
                    // callback, using plateOrNoVpl.
                    val dlg = SendCouponConfirmDialogFragment.newInstance(displayPlate, item.value, item.typeString + "券", "（1张）")
                    dlg.showConfirmDialog(getFragmentManager()) { applyCoupon(item, plateOrNoVpl, carView.memoText) }
                }
            }

            override fun onCouponRefresh() {
                // A refresh signal from the list fragment closes the page instead of reloading the
                // list.
                finishPage()
            }
        }
    }
}
