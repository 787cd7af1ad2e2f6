/*
 * Builds and validates a memo form inside the host activity, in either a plain layout or a hotel
 * layout. initActionBar reads the intent extras (memos, car-time flag, plate object) and sets the
 * title. initDialog then binds the views. In hotel mode it swaps memo3 for a room number and sets
 * up the validator and the car-in-time picker. It also pre-fills the saved memos. The confirm
 * button assembles three strings and an optional PlateObject, shows a toast and passes them to
 * saveMemos.
 */
package com.dortatec.business.coupon.memo

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.github.lanvetix.inputs.ValidateTargets
import com.github.lanvetix.inputs.CouponValidator
import com.github.lanvetix.inputs.ValidateTarget
import com.github.lanvetix.inputs.ValidateListener
import com.github.lanvetix.inputs.ValidateMessages
import com.github.lanvetix.inputs.ValidateRules
import com.github.lanvetix.next.widget.NextToast
import com.dortatec.business.R
import com.dortatec.business.base.LoadingView
import com.dortatec.business.supports.DateUtils
import com.dortatec.business.supports.UserPreferences
import com.dortatec.business.supports.getString2
import com.dortatec.business.widget.GenericActionBar
import com.dortatec.business.widget.datepicker.DateTimePicker
import com.dortatec.business.widget.input.MaxNumberWatcher
import com.dortatec.sdk.coupon.plate.PlateObject
import java.util.Calendar

internal interface MemosContract : LoadingView {

    fun saveMemos(memos: Array<String>, plateObject: PlateObject?)

    /**
     * Subclasses supply getHostActivity and saveMemos. The presenter owns every view reference and
     * all the form state.
     */
    abstract class MemosPresenter : LoadingView.LoadingViewImpl(), MemosContract {

        private lateinit var memo1: EditText
        private lateinit var memo2: EditText
        private lateinit var memo3: EditText
        private lateinit var confirmButton: Button
        private var memos: Array<String>? = null

        // 酒店所需字段
        private val hotelForeground by lazy { UserPreferences.isHotelForeground() }
        private lateinit var roomNumTitle: TextView
        private lateinit var roomNum: EditText
        private lateinit var memo3Title: TextView
        private var fillCarTime = false
        private var plateObject: PlateObject? = null
        private lateinit var carInTimeTitle: TextView
        private lateinit var carInTime: TextView
        // This string, not the TextView's text, is what confirm parses back into seconds. It can
        // hold a default time that the view doesn't show.
        private var carInTimeText = ""
        private lateinit var datePicker: DateTimePicker

        private val datePickerListener = object : DateTimePicker.OnDateTimePickedListener {
            override fun onPicked(date: Calendar) {
                // A picked date replaces both the stored string and the shown text, then the popup
                // closes.
                carInTimeText = DateUtils.format(DateUtils.DATE_MINUTE_FORMAT, date)
                carInTime.text = carInTimeText
                datePicker.slideOutAndDismiss()
            }

            override fun onCancel() {
                showToast(hostActivity.getString(R.string.failure_time_period))
            }
        }

        // The memos and fillCarTime fields must already be loaded by initActionBar, or the form is
        // pre-filled and laid out as if empty and not in car-time mode.
        override fun initDialog(container: Activity) {
            super.initDialog(container)
            memo1 = container.findViewById(R.id.memo1) as EditText
            memo2 = container.findViewById(R.id.memo2) as EditText
            memo3 = container.findViewById(R.id.memo3) as EditText
            confirmButton = container.findViewById(R.id.confirm) as Button
            roomNumTitle = container.findViewById(R.id.room_num_title) as TextView
            roomNum = container.findViewById(R.id.room_num) as EditText
            memo3Title = container.findViewById(R.id.memo3_title) as TextView
            carInTimeTitle = container.findViewById(R.id.car_in_time_title)
            carInTime = container.findViewById(R.id.car_in_time)
            // 酒店模式下切换字段显隐
            if (hotelForeground) {
                roomNumTitle.visibility = View.VISIBLE
                roomNum.visibility = View.VISIBLE
                memo3Title.visibility = View.GONE
                memo3.visibility = View.GONE
                // The room number must fall between 100 and 999999. Any failure is reported
                // through the listener set below.
                memoValidator = CouponValidator().apply {
                    this.add(ValidateTargets.of(roomNum))
                            .add(ValidateRules.range(100, 999999).message(context.getString(R.string.out_of_room_num)))
                }
                // 判断输入框
                roomNum.addTextChangedListener(MaxNumberWatcher(false, roomNum, 999999))
                // The car-in-time row appears only in hotel mode with the extra flag set.
                if (fillCarTime) {
                    carInTimeTitle.visibility = View.VISIBLE
                    carInTime.visibility = View.VISIBLE
                    // An existing plate's time, in seconds, pre-fills the field.
                    plateObject?.let { carInTimeText = DateUtils.format(DateUtils.DATE_MINUTE_FORMAT, it.time) }
                    memoValidator.add(ValidateTargets.of(carInTime)).add(ValidateMessages.get().notNull(getString2(R.string.car_in_time_no_null)))
                    // The view gets the text before the fallback below. With no plate, the view
                    // stays empty, so the notNull rule fails until the user picks a time. The
                    // picker, however, opens at the current time.
                    carInTime.text = carInTimeText
                    if (TextUtils.isEmpty(carInTimeText)) {
                        carInTimeText = DateUtils.formatNow(DateUtils.DATE_MINUTE_FORMAT)
                    }
                    carInTime.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            // The compare time is now plus 60 seconds, converted to seconds. For
                            // example, 1,700,000,000,000 ms gives (1,700,000,000,000 + 60,000) /
                            // 1000 = 1,700,000,060.
                            val compareTime = DateUtils.format(DateUtils.DATE_MINUTE_FORMAT, (System
                                    .currentTimeMillis() + 60000) / 1000)
                            openDatePicker(compareTime, carInTime, carInTimeText)
                        }
                    })
                }
                memoValidator.setListener(object : ValidateListener {
                    override fun onValidateFailed(target: ValidateTarget?, message: String?) {
                        showToast(message)
                    }
                })
            }
            fillMemos()
            confirmButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val m: Array<String>
                    var p: PlateObject? = null
                    if (hotelForeground) {
                        // 当验证不成功的时候直接返回
                        if (!memoValidator.validate()) {
                            return
                        }
                        // 是否需要传递carInTime
                        if (fillCarTime) {
                            // The stored string is turned back into seconds using the same format
                            // that produced it.
                            val carInTime = DateUtils.parseSeconds(DateUtils.DATE_MINUTE_FORMAT, carInTimeText)
                            // Without an incoming plate, a new one is made with an empty first
                            // field. Otherwise, the existing plate's time and stay time are
                            // updated in place.
                            if (plateObject == null) {
                                plateObject = PlateObject("", carInTime, DateUtils.formatElapsed(carInTime))
                            } else {
                                plateObject?.time = carInTime
                                plateObject?.stayTime = DateUtils.formatElapsed(carInTime)
                            }
                        }
                        // The hotel order (room, memo1, memo2) matches the order that fillMemos
                        // reads back when pre-filling.
                        m = arrayOf(roomNum.text.toString(), memo1.text.toString(), memo2.text.toString())
                        p = plateObject
                    } else {
                        m = arrayOf(memo1.text.toString(), memo2.text.toString(), memo3.text.toString())
                    }
                    onMemosAdded(m, p)
                }
            })
        }

        open fun initActionBar(actionBar: GenericActionBar) {
            // A missing "memos" extra leaves memos null, so fillMemos then does nothing.
            memos = hostActivity.intent.getStringArrayExtra("memos")
            fillCarTime = hostActivity.intent.getBooleanExtra("is_fill_car_time", false)
            // 接受传过来的数据更新ui
            plateObject = hostActivity.intent.getSerializableExtra("car_in_time") as PlateObject?
            hostActivity.setTitle(if (fillCarTime) R.string.car_in_time else R.string.title_write_memos)
            actionBar.setLeftButton(R.mipmap.icon_back, object : View.OnClickListener {
                override fun onClick(v: View) {
                    hostActivity.finish()
                }
            })
        }

        /**
         * 打开日期选择View
         *
         * @param compareTime 用于比较的时间
         * @param timeView    弹窗依附的View
         * @param showTime    显示开始时间
         */
        private fun openDatePicker(compareTime: String, timeView: View, showTime: String) {
            datePicker = DateTimePicker(hostActivity, showTime, DateUtils.DATE_MINUTE_FORMAT)
            datePicker.setPickListener(datePickerListener)
            datePicker.showPopWin(
                    timeView, compareTime
            ) { start, end -> start <= end }
        }

        // If the text isn't empty, the cursor moves to its end so the user can keep typing.
        private fun setMemoText(text: EditText, time: String) = run {
            val memo = time
            text.setText(memo)
            if (memo.isNotEmpty()) {
                text.setSelection(time.length)
            }
        }

        private lateinit var memoValidator: CouponValidator

        // The memos are stored locally before the host's saveMemos runs, which in MemosActivity
        // finishes the screen.
        private fun onMemosAdded(memos: Array<String>, car: PlateObject?) {
            this.memos = memos
            NextToast.create(hostActivity).showResource(R.string.memos_add_success)
            saveMemos(memos, car)
        }

        private fun fillMemos() {
            memos?.run {
                // Only an array of exactly three entries is restored. Any other size leaves every
                // field blank.
                if (size == 3) {
                    if (hotelForeground) {
                        setMemoText(roomNum, get(0))
                        setMemoText(memo1, get(1))
                        setMemoText(memo2, get(2))
                    } else {
                        setMemoText(memo1, get(0))
                        setMemoText(memo2, get(1))
                        setMemoText(memo3, get(2))
                    }
                }
            }
        }
    }
}
