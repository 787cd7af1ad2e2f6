/*
 * Provides the shared setup for QR coupon screens: a subclass first hands over its commit button,
 * balance text and count input through bindViews, and initLoadingView then finds the send-type
 * radio controls and wires all of them together. The send type stored in preferences decides which
 * radio button is offered, the count input controls whether commit is enabled, and the user's
 * manager status decides whether the balance is shown. Subclasses supply showCoupon, showFailure,
 * showBalanceOnly and showBalance.
 */
package com.dortatec.business.coupon.qrcode

import android.text.Editable
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.dortatec.business.app.PrefKeys
import com.dortatec.business.R
import com.dortatec.business.base.LoadingView
import com.dortatec.business.coupon.Coupon
import com.dortatec.business.supports.UserPreferences
import com.dortatec.business.supports.setGone
import com.dortatec.business.supports.setVisible
import com.dortatec.business.supports.ToastUtils.showErrorToast
import com.dortatec.business.supports.ToastUtils.showLongToast
import com.dortatec.business.widget.ChangeValueView
import com.dortatec.sdk.coupon.coupon.balance.BalanceObject

interface QRCouponView : LoadingView {

    fun showCoupon(coupon: Coupon, contact: String, count: Int, remark: String)

    fun showFailure()

    fun showBalanceOnly()

    fun showBalance(balance: BalanceObject)

    abstract class BaseQRCouponView : LoadingView.LoadingViewImpl(), QRCouponView {

        private lateinit var commitButton: Button
        private lateinit var balanceView: TextView
        private lateinit var couponCountView: ChangeValueView
        private lateinit var chooseTypeLayout: LinearLayout
        private lateinit var typeRadioGroup: RadioGroup
        private lateinit var codeRadioButton: RadioButton
        private lateinit var trendsRadioButton: RadioButton

        // Must run before initLoadingView, which reads all three lateinit fields and would throw
        // if they were unset.
        open fun bindViews(commit: Button, balanceView: TextView, countView: ChangeValueView) {
            this.commitButton = commit
            this.balanceView = balanceView
            this.couponCountView = countView
        }


        override fun initLoadingView(container: View) {
            super.initLoadingView(container)
            chooseTypeLayout = container.findViewById(R.id.ll_choose_type)
            typeRadioGroup = container.findViewById(R.id.rg_type)
            codeRadioButton = container.findViewById(R.id.rb_code)
            trendsRadioButton = container.findViewById(R.id.rb_trends_code)
            // The stored value defaults to 0 when absent; after fromType, only CODE or TRENDS
            // hides the other radio button, and any other type leaves both visible with neither
            // checked here.
            val type = QRSafeSendType.fromType(UserPreferences.getInt(PrefKeys.AppConfigStore.QR_SAFE_SEND_TYPE, 0)).type
            if (type == QRSafeSendType.CODE.type) {
                setGone(trendsRadioButton, true)
                codeRadioButton.isChecked = true
            } else if (type == QRSafeSendType.TRENDS.type) {
                setGone(codeRadioButton, true)
                trendsRadioButton.isChecked = true
            }
            setVisible(chooseTypeLayout, true)
            commitButton.isEnabled = true
            // A non-empty count calls showFailure, and an empty one only shows a long toast.
            commitButton.setOnClickListener {
                val number = couponCountView.inputValue
                if (number.isNotEmpty()) {
                    showFailure()
                } else {
                    showLongToast(getHostActivity(), R.string.coupon_number_can_not_empty)
                }
            }


            couponCountView.setOnValueChangedListener(object : ChangeValueView.ValueChangedListener{
                // Both limit callbacks show an error toast and then write newValue back into the
                // field, so the input shows the value supplied by ChangeValueView.
                override fun onMaxExceeded(editText: EditText, newValue: Int) {
                    getHostActivity().let {
                        showErrorToast( getHostActivity(), it.resources.getString(R.string.max_qrcode_coupon_number))
                        editText.setText(newValue.toString())
                    }
                }

                override fun onMinExceeded(editText: EditText, newValue: Int) {
                    getHostActivity().let {
                        showErrorToast( getHostActivity(), it.resources.getString(R.string.min_qrcode_coupon_number))
                       editText.setText(newValue.toString())
                    }
                }

                override fun onTextChanged2(editText: EditText, s: Editable) {
                    // Keeps commit disabled while the count text is empty, overriding the enabled
                    // state set above.
                    commitButton.isEnabled = s.toString().isNotEmpty()
                }

             })

            // Managers get the balance through showBalanceOnly; everyone else has the balance view
            // hidden.
            if (UserPreferences.isManager()) {
                this.showBalanceOnly()
            } else {
                setGone(balanceView, true)
            }
        }

        // Reads the radio group, so it reflects the user's current choice as well as the preset
        // from preferences.
        fun isTrendsCodeChecked(): Boolean {
           return typeRadioGroup.checkedRadioButtonId == R.id.rb_trends_code
        }
    }

}
