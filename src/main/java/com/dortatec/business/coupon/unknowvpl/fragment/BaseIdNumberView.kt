/*
 * Manages the ID-number field of the unidentified-plate form and turns its text into a plate
 * string for the hooks supplied by subclasses. The text watcher acts when the input has 6
 * characters or matches the full pattern. It first calls onPlateSelected when the auto-query
 * preference is on, then processInput appends "卡" to a 6-character hex code and passes the result
 * to showPlate. Submitting rebuilds the non-empty validation and hands the suffixed text and
 * inCarView.memoText to submitCouponWithMemos. initLoadingView must run first, because it binds
 * the lateinit views and attaches the watcher.
 */
package com.dortatec.business.coupon.unknowvpl.fragment

import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.github.lanvetix.inputs.ValidateTargets
import com.github.lanvetix.inputs.CouponValidator
import com.github.lanvetix.inputs.ValidateTarget
import com.github.lanvetix.inputs.ValidateListener
import com.github.lanvetix.inputs.ValidateRule
import com.github.lanvetix.inputs.ValidateMessages
import com.github.lanvetix.next.widget.NextToast
import com.dortatec.business.R
import com.dortatec.business.app.PrefKeys
import com.dortatec.business.coupon.Coupon
import com.dortatec.business.coupon.generic.InCarCouponView
import com.dortatec.business.supports.UserPreferences
import com.dortatec.business.supports.getString2
import com.dortatec.business.widget.input.SimpleTextWatcher
import java.util.regex.Pattern

/**
 * ID number input form
 */
abstract class BaseIdNumberView : InCarCouponView.InCarCouponViewImpl(), IdNumberView {

    private lateinit var numTypeView: TextView
    private lateinit var idNumberEdit: EditText
    private val validator = CouponValidator()
    private val textWatcher = object : SimpleTextWatcher() {

        // For example, "a1b2c3" reaches showPlate as "a1b2c3卡". "zzzzzz" also has length 6 but
        // fails isShortCode, so only the optional auto-query runs. Any other input that is not a
        // full plate hides inCarView.
        override fun afterTextChanged(editable: Editable) {
            val plate = editable.toString()
            if (plate.length == 6 || isFullPlate(plate)) {
                if (UserPreferences.getBoolean(PrefKeys.autoQueryPlateKey(), false)) {
                    onPlateSelected(plate)
                }
                processInput(plate)

                // 光标位置保持在末尾
                idNumberEdit.setSelection(idNumberEdit.text.length)
            } else inCarView.hide()
        }
    }

    /**
     * Both accepted forms show loading before showPlate, and the second argument is always 1 here.
     */
    private fun processInput(plate: String) {
        var plateText = plate
        when {
            isShortCode(plateText) -> {
                inCarView.showLoading()
                // 6 位短码补“卡”后缀
                plateText += "卡"
            }
            isFullPlate(plateText) -> inCarView.showLoading()
            else -> return
        }
        showPlate(plateText, 1)
    }

    private fun isShortCode(code: String?): Boolean {
        return code != null && Pattern.matches("[0-9a-fA-F]{6}", code)
    }

    private fun isFullPlate(plate: String?): Boolean {
        // Matches exactly 22 characters: 14 digits, then 7 hex characters, then i or I.
        return plate != null && Pattern.matches("[0-9]{14}[0-9a-fA-F]{7}(i|I)$", plate)
    }

    /**
     * Appends the suffix by length alone, so any 6-character text gets "卡" at submit time, and the
     * result is never null.
     */
    private fun withSuffix(plate: String): String? {
        return if (plate.length == 6) plate + "卡" else plate
    }

    /**
     * Clearing first keeps rules from piling up across repeated submits. Messages from failed
     * checks appear as a toast on hostActivity.
     */
    private fun setupValidation() {
        validator.clear()
        validator.add(
                ValidateTargets.of(idNumberEdit)
        ).add(
                ValidateMessages.get()
                        .notNull(getString2(R.string.input_vpl_id))
                , ValidateRule(NonEmptyValidator)
                        .message(getString2(R.string.input_correct_vpl_id)))
        validator.setListener(object : ValidateListener {
            override fun onValidateFailed(target: ValidateTarget, s: String) {
                NextToast.fail(hostActivity).show(s)
            }
        })
    }

    /**
     * Only non-empty text gets past validation and reaches submitCouponWithMemos.
     */
    override fun submitCoupon(coupon: Coupon?) {
        setupValidation()
        if (!validator.validate()) {
            return
        }
        submitCouponWithMemos(coupon, withSuffix(idNumberEdit.text.toString())!!, inCarView.memoText)
    }

    override fun initLoadingView(container: View) {
        super.initLoadingView(container)

        numTypeView = container.findViewById(R.id.num_type)
        idNumberEdit = container.findViewById(R.id.id_number)
        // A transformation method changes only how the text is displayed, so the text read back
        // for submission keeps what the user typed.
        idNumberEdit.transformationMethod = PlateTransformationMethod()
        idNumberEdit.addTextChangedListener(textWatcher)
    }

    override fun setIdNumber(idNumber: String) {
        idNumberEdit.setText(idNumber)
        idNumberEdit.setSelection(idNumber.length)
    }

    override fun reset() {
        idNumberEdit.setText("")
    }

    /**
     * Returns the raw field text, without the "卡" suffix.
     */
    override fun getPlateNumber4(): String {

        return idNumberEdit.text.toString()
    }

    companion object {
        /**
         * 非空验证器
         */
        internal object NonEmptyValidator : ValidateRule.Checker {
            /**
             * Any non-empty string passes, including one made only of spaces.
             */
            override fun check(s: String): Boolean {
                return !TextUtils.isEmpty(s)
            }
        }
    }
}
