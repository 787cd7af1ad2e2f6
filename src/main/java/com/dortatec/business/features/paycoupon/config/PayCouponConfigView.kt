/*
 * Drives a form for adding a QR pay coupon: the user picks a coupon type from a popup and enters a
 * denomination and a price. The add button validates both fields before building
 * QrPayCouponSetParams for submitParams. initDialog binds the views, sets up the validator and
 * listeners, then loads the allowed types from UserPreferences and shows the first one.
 * selectedIndex links the popup choice to couponTypeList, which both the popup and the add button
 * read. finishWithResult dismisses loading and closes the host activity with RESULT_OK.
 */
package com.dortatec.business.features.paycoupon.config

import android.app.Activity
import android.text.InputType
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.github.lanvetix.fast.finder.ViewFinder
import com.github.lanvetix.inputs.CouponValidator
import com.github.lanvetix.inputs.ValidateListener
import com.github.lanvetix.inputs.ValidateMessages
import com.github.lanvetix.inputs.ValidateRules
import com.github.lanvetix.inputs.ValidateTarget
import com.github.lanvetix.inputs.ValidateTargets
import com.dortatec.business.R
import com.dortatec.business.base.LoadingView
import com.dortatec.business.supports.UserPreferences
import com.dortatec.business.supports.getString2
import com.dortatec.business.supports.hideKeyboard
import com.dortatec.business.widget.choose.ChooserPopup
import com.dortatec.business.widget.input.MaxNumberWatcher
import com.dortatec.sdk.coupon.feature.params.QrPayCouponSetParams

interface PayCouponConfigView : LoadingView {

    fun submitParams(params: QrPayCouponSetParams)

    fun finishWithResult()


    abstract class PayCouponConfigViewImpl : LoadingView.LoadingViewImpl(), PayCouponConfigView {

        private lateinit var typeClickView: RelativeLayout
        private lateinit var couponTypeView: TextView
        private lateinit var priceView: EditText
        private lateinit var denominationView: EditText
        private lateinit var unitView: TextView
        private lateinit var addButton: Button
        // Index into couponTypeList of the current type. It starts at 0 to match the first type
        // that initDialog shows.
        private var selectedIndex = 0
        private lateinit var configValidator: CouponValidator

        // Allowed types in a fixed display order, set by loadCouponTypes before anything indexes
        // into it.
        private lateinit var couponTypeList: List<PayCouponType>



        override fun initDialog(container: Activity) {
            super.initDialog(container)
            typeClickView = ViewFinder.findView(R.id.type_click, container)
            couponTypeView = ViewFinder.findView(R.id.type, container)
            priceView = ViewFinder.findView(R.id.price, container)
            denominationView = ViewFinder.findView(R.id.denomination, container)
            unitView = ViewFinder.findView(R.id.denomination_unit, container)
            addButton = ViewFinder.findView(R.id.confirm_add, container)

            // Validator
            configValidator = CouponValidator()

            // Denomination and price must each be non-empty and fall within 1 to 99999. The
            // listener below shows a failing field's message as a toast.
            configValidator.add(ValidateTargets.of(denominationView),
                    ValidateMessages.get().notNull(context.getString(R.string.denomination_no_null)),
                    ValidateRules.range(1, 99999).message(context.getString(R.string.denomination_illegal)))

            configValidator.add(ValidateTargets.of(priceView),
                    ValidateMessages.get().notNull(context.getString(R.string.price_no_null)),
                    ValidateRules.range(1, 99999).message(context.getString(R.string.price_illegal)))

            configValidator.setListener(object : ValidateListener {
                override fun onValidateFailed(target: ValidateTarget, message: String) {
                    showToast(message)
                }
            })

            // 弹出模式选择框按钮
            typeClickView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Hides the keyboard, then opens the lazily built type popup anchored on the
                    // tapped view, passing the current selection.
                    hideKeyboard(hostActivity)
                    typeDialog.show(v, selectedIndex)
                }
            })

            //  初始界面样式，和优惠券模式
            loadCouponTypes()
            // Must follow loadCouponTypes, since couponTypeList is lateinit and index 0 is the
            // initial type.
            showCouponType(couponTypeList[0])

            // 添加优惠券按钮
            denominationView.addTextChangedListener(MaxNumberWatcher(false, denominationView))
            priceView.addTextChangedListener(MaxNumberWatcher(false, priceView))
            addButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (configValidator.validate()) {
                        // Values are scaled before sending. The face value is the entered number
                        // times the selected type's multi, and the price is in hundredths, so
                        // entering 15 sends 1500. toInt runs only after validation has passed.
                        val params = QrPayCouponSetParams()
                                .type(couponTypeList[selectedIndex].type)
                                .faceValue(denominationView.text.toString().toInt() * couponTypeList[selectedIndex].multi)
                                .price(priceView.text.toString().toInt() * 100)
                        submitParams(params)
                    }
                }
            })
        }

        // Built on first access, which is the first tap after initDialog has loaded
        // couponTypeList. Labels come from each type's toString. A selection updates selectedIndex
        // and resets the form for that type.
        private val typeDialog: ChooserPopup<PayCouponType> by lazy {
            ChooserPopup<PayCouponType>(
                    hostActivity,
                    getString2(R.string.please_choose_type),
                    couponTypeList,
                    object : ChooserPopup.ChooserListener<PayCouponType> {
                        override fun formatLabel(kind: PayCouponType): String {
                            return kind.toString()
                        }

                        override fun onItemSelected(position: Int, kind: PayCouponType) {
                            selectedIndex = position
                            showCouponType(couponTypeList[selectedIndex])
                        }

                    }
            )
        }

        /**
         * 显示优惠券类型页面
         */
        private fun showCouponType(type: PayCouponType) {
            // Switching type clears both inputs, dropping any entered price as well. It also
            // restores numeric input in case TIMES had disabled it.
            denominationView.setText("")
            priceView.setText("")
            denominationView.inputType = InputType.TYPE_CLASS_NUMBER

            couponTypeView.setText(type.label)
            unitView.setText(type.unit)

            // TIMES is fixed at a denomination of 1 with input disabled, which still passes the 1
            // to 99999 range rule.
            if (type == PayCouponType.TIMES) { // 次数优惠券面值只能是1
                denominationView.setText("1")
                denominationView.inputType = InputType.TYPE_NULL
            }
        }

        /**
         * 从用户信息Preferences加载可显示模式、并按照指定顺序排序
         */
        private fun loadCouponTypes() {
            val typeSet: List<PayCouponType> = UserPreferences.getStoredPayCouponTypes()
            // Keeps the fixed order TIME, MONEY, PERIOD, TIMES whatever the stored order is, and
            // drops types that are not stored. An empty stored list leaves this list empty.
            couponTypeList = listOf(PayCouponType.TIME, PayCouponType.MONEY, PayCouponType.PERIOD, PayCouponType.TIMES).filter { it ->
                typeSet.contains(it)
            }.toList()
        }

        // Dismisses loading before returning RESULT_OK to the caller and finishing the host
        // activity.
        override fun finishWithResult() {
            dismissLoading()
            hostActivity.setResult(Activity.RESULT_OK)
            hostActivity.finish()
        }


    }
}
