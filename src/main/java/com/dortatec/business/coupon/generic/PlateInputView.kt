/*
 * Defines plate entry on top of the in-car coupon view, with an abstract base that connects a
 * plate InputView, a plate keyboard helper and a popup of guessed plates. initLoadingView must run
 * before any other member is used, because it assigns the lateinit views and binds the keyboard
 * listener. Keystrokes go to keyboardListener, which delays a plate lookup, shows or hides
 * inCarView according to whether the plate is complete, and forwards the text to onPlateInput.
 * Completing the input or picking a guessed plate calls showPlate and, when the auto-send
 * preference is on, onPlateSelected.
 */
package com.dortatec.business.coupon.generic

import android.os.CountDownTimer
import android.view.View
import android.widget.Button
import com.dortatec.business.R
import com.dortatec.business.app.PrefKeys
import com.dortatec.business.supports.UserPreferences
import com.dortatec.business.supports.hideKeyboard
import com.dortatec.keyboard.OnInputChangedListener
import com.dortatec.keyboard.view.InputView
import com.dortatec.sdk.coupon.plate.PlateObject

/**
 * Interface about plate input
 */
interface PlateInputView : InCarCouponView {

    /**
     * show guess plates
     * @param items
     */
    fun showGuessPlates(items: List<PlateObject>)

    fun dismissKeyboard(): Boolean

    fun closeKeyboard()

    fun openKeyboard()


    /**
     * Abstract implementation of plate input
     */
    abstract class AbstractPlateInputView : InCarCouponView.InCarCouponViewImpl(), PlateInputView {

        companion object

        protected lateinit var inputView: InputView
        private lateinit var guessVehicleWindow: PlateSelectPopup
        private lateinit var inputTypeButton: Button
        // Holds at most one pending delayed lookup; each qualifying change cancels the old timer
        // and replaces it.
        private var pendingTimer: CountDownTimer? = null

        // Lazy, so hostActivity is read on first use rather than when the object is built.
        protected val keyBoardController by lazy {
            PlateKeyboardHelper(hostActivity)
        }


        // Hook for subclasses, called after each input change; the default does nothing.
        protected open fun onPlateInput(plateNumber: String, isInputComplete: Boolean) {
        }

        private val keyboardListener = object : OnInputChangedListener {
            /**
             * 输入 3~6 位时, 延迟 800ms 后显示车牌; 其余长度取消延迟任务
             */
            override fun onChanged(content: String, isComplete: Boolean) {
                // Debounce, for example: after 4 characters, showPlate(content, 5) is scheduled
                // for 800 ms; a 5th character within that time cancels it, so only the latest text
                // is looked up. A length of 2 or 7 just cancels the pending lookup.
                when (content.length) {
                    in 3..6 -> {
                        pendingTimer?.cancel()
                        // Ticks every 100 ms but ignores them; only onFinish does any work.
                        pendingTimer = object : CountDownTimer(800L, 100L) {
                            override fun onFinish() {
                                showPlate(content, 5)
                            }

                            override fun onTick(millisUntilFinished: Long) {
                            }
                        }.start()
                    }
                    else -> {
                        pendingTimer?.cancel()
                    }
                }
                // Uses the input view's own completeness rather than the isComplete argument to
                // decide visibility.
                if (!inputView.isComplete()) {
                    inCarView.hide()
                } else {
                    // The keyboard closes only when the last cell is selected, so editing a middle
                    // cell of a complete plate keeps it open.
                    if (inputView.isLastCellSelected()) {
                        closeKeyboard()
                    }
                    inCarView.setVisible(true)
                }

                onPlateInput(content, isComplete)
            }

            override fun onCompleted(content: String, isComplete: Boolean) {
                if (isComplete) {
                    inCarView.showLoading()
                    // 自动提交处理
                    if (UserPreferences.getBoolean(PrefKeys.AppConfigStore.autoSendKey(), false)) {
                        onPlateSelected(content)
                    }
                    showPlate(content, -1)
                }
            }

        }

        private val guessListener = object : PlateSelectPopup.OnPlateSelectedListener {
            override fun onPlateSelected(position: Int, itemData: PlateObject) {
                hideKeyboard(hostActivity)
                // Posting repeats the hide after current UI work has finished, in addition to the
                // immediate soft-keyboard hide above.
                inputView.post {
                    keyBoardController.hideKeyboardIfShown()
                }
                keyBoardController.setPlateNumber(itemData.plateNumber)
                inputView.clearSelection()
                inCarView.showLoading()

                showPlate(itemData.plateNumber, -1)

                if (UserPreferences.getBoolean(PrefKeys.AppConfigStore.autoSendKey(), false)) {
                    // Qualified with the outer class because this listener has its own
                    // onPlateSelected with a different signature.
                    this@AbstractPlateInputView.onPlateSelected(itemData.plateNumber)
                }
            }
        }

        override fun initLoadingView(container: View) {
            super.initLoadingView(container)

            inputView = container.findViewById(R.id.input_view)

            inputTypeButton = container.findViewById(R.id.input_type)

            guessVehicleWindow = PlateSelectPopup(hostActivity, inputView, guessListener)


            // Binding here ties keystrokes to keyboardListener; the input cannot report changes
            // before this call.
            keyBoardController.bindKeyboard(inputView, inputTypeButton, keyboardListener)

            inputView.addOnCellClickListener(object : InputView.OnCellClickListener {
                override fun onCellClick(visibility: Int) {
                    // 选中输入框时收起软键盘并显示车牌键盘
                    hideKeyboard(hostActivity)

                    keyBoardController.showKeyboard()
                }
            })
        }


        override fun showGuessPlates(items: List<PlateObject>) {
            guessVehicleWindow.showPlates(items)
        }


        /**
         * 直接关闭
         */
        override fun dismissKeyboard(): Boolean {
            return keyBoardController.hideKeyboardIfShown()
        }

        // A null number from the input view becomes an empty string.
        override fun getPlateNumber4(): String = inputView.getNumber() ?: ""

        fun clearPlateInput() {
            keyBoardController.clearPlate()
        }


        override fun closeKeyboard() {
            keyBoardController.hideKeyboardIfShown()
        }

        override fun openKeyboard() {
            keyBoardController.releaseKeyboard()
        }
    }
}
