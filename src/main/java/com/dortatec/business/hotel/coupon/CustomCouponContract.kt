/*
 * Backs a screen where the user enters a custom coupon length in days and, unless isVplCoupon is
 * set, a charge amount. It reads the start time and coupon kind from the host intent, and the
 * start mode from UserPreferences. While the day count is typed, a label shows the resulting time
 * range. On confirm, both inputs are validated and a HotelCouponItem is posted through
 * EventBusHelper before the host activity closes. initDialog assigns every lateinit view and the
 * validator, so no other member that touches them may run before it.
 */
package com.dortatec.business.hotel.coupon

import android.app.Activity
import android.text.Editable
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.github.lanvetix.inputs.ValidateTargets
import com.github.lanvetix.inputs.CouponValidator
import com.github.lanvetix.inputs.ValidateTarget
import com.github.lanvetix.inputs.ValidateListener
import com.github.lanvetix.inputs.ValidateMessages
import com.github.lanvetix.inputs.ValidateRules
import com.github.lanvetix.fast.finder.ViewFinder
import com.dortatec.business.R
import com.dortatec.business.app.PrefKeys
import com.dortatec.business.base.LoadingView
import com.dortatec.business.eventbus.EventBusHelper
import com.dortatec.business.eventbus.EventCode
import com.dortatec.business.eventbus.EventMessage
import com.dortatec.business.supports.DateUtils
import com.dortatec.business.supports.UserPreferences
import com.dortatec.business.supports.DensityUtils
import com.dortatec.business.supports.getString2
import com.dortatec.business.supports.hideKeyboard
import com.dortatec.business.widget.input.MaxNumberWatcher
import com.dortatec.sdk.coupon.hotel.HotelCouponObject
import com.dortatec.sdk.coupon.user.info.HotelCouponStartMode

interface CustomCouponContract : LoadingView {

    abstract class CustomCouponPresenter : LoadingView.LoadingViewImpl(), CustomCouponContract {

        private val isVplCoupon by lazy { hostActivity.intent.getBooleanExtra("type", false) } //实时车牌

        /**
         * When the extra is missing the value is 1, which the "> 0" checks below treat as a start
         * time that is present.
         */
        private val startTime by lazy { hostActivity.intent.getLongExtra("data", 1L) } //开始生效时间

        /**
         * True when the stored start mode equals ROOM_IN_MODE. The preference falls back to that
         * same type, so an unset preference means room mode.
         */
        private val isRoomMode by lazy {
            val value = UserPreferences.getInt(PrefKeys.appConfigStore.hotelCouponStartModeKey(), HotelCouponStartMode.ROOM_IN_MODE.type())
            value == HotelCouponStartMode.ROOM_IN_MODE.type()
        }

        /**
         * Starts at 7 and is replaced by each non-empty day entry. An empty field keeps the last
         * value.
         */
        private var validDays = 7
        private lateinit var customCouponValidator: CouponValidator
        private lateinit var inputDay: EditText
        private lateinit var timeView: TextView
        private lateinit var chargeInput: EditText
        private lateinit var confirmButton: Button
        private lateinit var chargeContainer: LinearLayout

        /**
         * Picks the hour bounds in one of two ways. isVplCoupon outside room mode starts at hour 0
         * and reads only the vpl end hour. Every other case reads both the start and end hour
         * keys, and each missing key falls back to 1. The hours are then formatted with startTime
         * and validDays.
         */
        private fun updateTimeText() {
            val endHour: Int
            val startHour: Int
            if (isVplCoupon && !isRoomMode) {
                startHour = 0
                endHour = UserPreferences.getInt(PrefKeys.appConfigStore.vplEndHourKey(), 1)
            } else {
                startHour = UserPreferences.getInt(PrefKeys.appConfigStore.startHourKey(), 1)
                endHour = UserPreferences.getInt(PrefKeys.appConfigStore.endHourKey(), 1)
            }
            val time = DateUtils.formatTimeRange(appContext, startTime, startHour, endHour, validDays)

            timeView.text = time
        }

        // Places the time label right after the typed day count
        private fun refreshTimeMargin() {
            val lp = timeView.layoutParams as RelativeLayout.LayoutParams
            val margins = DensityUtils.dpToPx(appContext, 12)
            // The margin is 12dp in pixels plus the drawn width of the typed digits. For example,
            // 36px plus a 20px-wide "30" gives a leftMargin of 56. The params are assigned back so
            // the new margin takes effect.
            lp.leftMargin = (margins + inputDay.paint.measureText(inputDay.text.toString())).toInt()
            timeView.layoutParams = lp
        }

        override fun initDialog(container: Activity) {
            super.initDialog(container)
            inputDay = ViewFinder.findView<EditText>(R.id.input_day, container)
            timeView = ViewFinder.findView<TextView>(R.id.time, container)
            chargeInput = ViewFinder.findView<EditText>(R.id.input_charge, container)
            chargeContainer = ViewFinder.findView<LinearLayout>(R.id.charge_container, container)
            confirmButton = ViewFinder.findView<Button>(R.id.confirm, container)

            if (isVplCoupon) {
                chargeContainer.visibility = View.GONE
            }

            // A non-empty entry always updates validDays. The label is shown, moved and
            // reformatted only when startTime > 0; otherwise it is hidden. Clearing the field also
            // hides it.
            inputDay.addTextChangedListener(object : MaxNumberWatcher(false, inputDay, MAX_DAY) {
                override fun onInputChanged(s: Editable, inputStr: String) {
                    if (s.isNotEmpty()) {
                        validDays = inputStr.toInt()
                        if (startTime > 0) {
                            timeView.visibility = View.VISIBLE
                            refreshTimeMargin()
                            updateTimeText()
                        } else {
                            timeView.visibility = View.GONE
                        }
                    } else {
                        timeView.visibility = View.GONE
                    }
                }
            })
            chargeInput.addTextChangedListener(MaxNumberWatcher(true, chargeInput, MAX_CHARGE))

            // The day field must be non-empty and lie between 1 and MAX_DAY. Both range rules
            // share one message.
            customCouponValidator = CouponValidator()
            customCouponValidator
                    .add(ValidateTargets.of(inputDay))
                    .add(ValidateMessages
                            .get()
                            .notNull(container.getString(R.string.coupon_yuan_not_null)),
                            ValidateRules.min(1).message(container.getString(R.string.out_of_coupon_yuan)),
                            ValidateRules.max(MAX_DAY).message(container.getString(R.string.out_of_coupon_yuan)))

            // Moves the cursor to the end of any prefilled text.
            inputDay.setSelection(inputDay.text.length)
            // Sets the label's initial state. It is filled in when isVplCoupon or room mode
            // applies, except that isVplCoupon outside room mode with a negative startTime hides
            // it. All remaining cases hide it.
            when {
                isVplCoupon || isRoomMode -> {
                    when {
                        isVplCoupon && !isRoomMode && startTime < 0L -> timeView.visibility = View.GONE
                        else -> updateTimeText()
                    }
                }
                else -> timeView.visibility = View.GONE
            }
            refreshTimeMargin()
            // The charge rules are only a non-empty check and an upper bound of MAX_CHARGE.
            if (!isVplCoupon) {
                //非实时车牌需要验证收费金额
                customCouponValidator
                        .add(ValidateTargets.of(chargeInput))
                        .add(ValidateMessages
                                .get()
                                .notNull(container.getString(R.string.charge_not_null)),
                                ValidateRules.max(MAX_CHARGE).message(container.getString(R.string.out_of_charge)))

                chargeInput.setSelection(chargeInput.text.length)
            }

            customCouponValidator
                    .setListener(object : ValidateListener {
                        // Each failing target reports its own message as a toast.
                        override fun onValidateFailed(target: ValidateTarget, message: String) {
                            showToast(message)
                        }
                    })

            confirmButton.setOnClickListener {
                // Runs only after every registered rule passes. The parses below therefore see
                // non-empty fields.
                if (customCouponValidator.validate()) {
                    val message = EventMessage<HotelCouponObject.HotelCouponItem>()

                    message.code = if (isVplCoupon) EventCode.SET_VPL_CUSTOM_COUPON else EventCode.SET_ROOM_CUSTOM_COUPON

                    val day = inputDay.text.toString().toInt()
                    // isVplCoupon hides the charge field, so its quota is fixed at 0.
                    val quota = if (!isVplCoupon) chargeInput.text.toString().toInt() else 0
                    val startAt = if (isRoomMode && startTime > 0L) startTime / 1000 else 0L //入店模式有开始生效时间
                    // startTime is in milliseconds and is sent in seconds, e.g. 90000 becomes 90.
                    // Room mode fills startAt and other modes fill prepareStartAt, so at most one
                    // of them is non-zero.
                    val prepareStartAt = if (!isRoomMode && startTime > 0L) startTime / 1000 else 0L
                    // The item's time text is whatever the label currently shows.
                    message.data = HotelCouponObject.HotelCouponItem(getString2(R.string.custom_defined), 0, day, quota, timeView.text.toString(), startAt.toInt(), prepareStartAt.toInt())

                    // The event is posted before the keyboard is hidden and the activity is
                    // finished.
                    EventBusHelper.post(message)

                    hideKeyboard(hostActivity)

                    hostActivity.finish()
                }
            }
        }

        companion object {
            /**
             * Shared by the input watchers and the validator rules, so each limit is defined in
             * one place.
             */
            private const val MAX_DAY = 365
            private const val MAX_CHARGE = 1000
        }
    }
}
