package com.dortatec.business.coupon.generic

import android.app.Activity
import android.widget.Button
import com.dortatec.business.R
import com.dortatec.business.supports.getString2
import com.dortatec.business.supports.hideKeyboard
import com.dortatec.keyboard.a_2
import com.dortatec.keyboard.d
import com.dortatec.keyboard.f
import com.dortatec.keyboard.view.InputView
import com.dortatec.keyboard.view.h
import java.lang.ref.WeakReference

/**
 * 键盘辅助处理类
 */
class PlateKeyboardHelper(context: Activity) {

    /**
     * A weak reference keeps the helper from holding the activity alive. get() returns null once
     * the activity has been collected.
     */
    private val activityRef = WeakReference<Activity>(context)
    private val keyboard: f = f(context)

    private val keyboardListener = object : h.a_2 {
        override fun a() {
            hideKeyboardIfShown()
        }
    }

    fun bindKeyboard(inputView: InputView, lockTye: Button, listener: d) {
        keyboard.a(inputView, activityRef.get())
        keyboard.a().a(keyboardListener)
        keyboard.b()
                .a(false)
                .a(listener)
                .a(CarTypeSwitchListener(lockTye, lockTye))
    }

    fun setPlateNumber(plateNumber: String) {
        keyboard.b().a(plateNumber)
    }

    fun showKeyboard() {
        val activity = activityRef.get()
        if (activity != null) {
            // The system soft keyboard is hidden first, so it is not shown alongside this one.
            hideKeyboard(activity)
        }
        keyboard.a(activityRef.get())
    }

    /**
     * Returns true only when c() reported true and b was called. Otherwise nothing is done.
     */
    fun hideKeyboardIfShown(): Boolean {
        if (keyboard.c()) {
            keyboard.b(activityRef.get())
            return true
        }
        return false
    }

    fun releaseKeyboard() {
        // Uses the same listener instance that bindKeyboard passed, since both calls refer to this
        // field.
        keyboard.a().b(keyboardListener)
    }

    fun clearPlate() {
        keyboard.b().a("")
    }

    class CarTypeSwitchListener constructor(private val typeButton: Button, keyboardButton: Button) : a_2.a_3(keyboardButton) {

        /**
         * super runs first, then the label is updated: normal car when isProvince is true,
         * new-energy car otherwise.
         */
        override fun a(isProvince: Boolean) {
            super.a(isProvince)
            typeButton.text = getString2(
                    if (isProvince) {
                        R.string.normal_car
                    } else {
                        R.string.new_energy_car
                    })
        }
    }
}
