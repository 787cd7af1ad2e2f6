/*
 * Wraps a PlateKeyboard for plate entry in one activity, holding the activity through a
 * WeakReference so that this helper does not keep it alive. bindKeyboard attaches the keyboard to
 * an InputView and registers a done listener that hides it. It also keeps the keyboard open after
 * input completes, forwards input changes to the caller and wires a province/new-energy type
 * switch to a button. releaseKeyboard removes that done listener again, and the other methods set,
 * clear, show or hide the keyboard through the same PlateKeyboard.
 */
package com.dortatec.business.coupon.generic

import android.app.Activity
import android.widget.Button
import com.dortatec.business.R
import com.dortatec.business.supports.getString2
import com.dortatec.business.supports.hideKeyboard
import com.dortatec.keyboard.KeyboardEngine
import com.dortatec.keyboard.OnInputChangedListener
import com.dortatec.keyboard.PlateKeyboard
import com.dortatec.keyboard.view.InputView
import com.dortatec.keyboard.view.KeyPanelView
import java.lang.ref.WeakReference

/**
 * 键盘辅助处理类
 */
class PlateKeyboardHelper(context: Activity) {

    private val activityRef = WeakReference<Activity>(context)
    private val keyboard: PlateKeyboard = PlateKeyboard(context)

    private val keyboardListener = object : KeyPanelView.OnDoneListener {
        override fun onDone() {
            hideKeyboardIfShown()
        }
    }

    fun bindKeyboard(inputView: InputView, lockTye: Button, listener: OnInputChangedListener) {
        // activityRef.get() returns null once the activity has been collected, and that null is
        // passed straight to bind.
        keyboard.bind(inputView, activityRef.get())
        keyboard.getKeyPanel().addOnDoneListener(keyboardListener)
        // Hide-on-complete is switched off, so a finished plate leaves the panel open, and closing
        // happens through the done listener instead.
        keyboard.getEngine()
                .setHideOnComplete(false)
                .setOnInputChangedListener(listener)
                .bindTypeSwitch(CarTypeSwitchListener(lockTye, lockTye))
    }

    fun setPlateNumber(plateNumber: String) {
        keyboard.getEngine().setNumber(plateNumber)
    }

    fun showKeyboard() {
        val activity = activityRef.get()
        if (activity != null) {
            // The hideKeyboard helper runs on the activity first and is skipped when the reference
            // is cleared, but show still receives whatever get() returns, possibly null.
            hideKeyboard(activity)
        }
        keyboard.show(activityRef.get())
    }

    /**
     * Returns true only when isShowing() reported true and hide was called. Otherwise nothing is done.
     */
    fun hideKeyboardIfShown(): Boolean {
        if (keyboard.isShowing()) {
            keyboard.hide(activityRef.get())
            return true
        }
        return false
    }

    fun releaseKeyboard() {
        keyboard.getKeyPanel().removeOnDoneListener(keyboardListener)
    }

    fun clearPlate() {
        keyboard.getEngine().setNumber("")
    }

    class CarTypeSwitchListener constructor(private val typeButton: Button, keyboardButton: Button) : KeyboardEngine.PlateTypeSwitch(keyboardButton) {

        /**
         * The base switch is updated first, and then the button label follows: isProvince true
         * shows normal_car and false shows new_energy_car.
         */
        override fun onTypeChanged(isProvince: Boolean) {
            super.onTypeChanged(isProvince)
            typeButton.text = getString2(
                    if (isProvince) {
                        R.string.normal_car
                    } else {
                        R.string.new_energy_car
                    })
        }
    }
}
