/*
 * Defines the screen-side contract for issuing coupons and an abstract base that holds the
 * dialog's widgets and rules. The host supplies the activity and handles count confirmation, the
 * issue result and balance requests. The base binds the widgets, picks which QR type options to
 * offer, checks the count before confirming it and renders the coupon and its balance.
 * initLoadingView has to run before any method that touches widgets, because they are lateinit and
 * throw if read earlier. showCoupon has to run before showBalance, because couponConfig is a
 * notNull delegate that throws until it is set.
 */
package com.dortatec.business.sixnew.coupon

import android.text.Editable
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.dortatec.business.Formats
import com.dortatec.business.app.PrefKeys
import com.dortatec.business.R
import com.dortatec.business.base.LoadingView
import com.dortatec.business.coupon.common.CouponFormatter
import com.dortatec.business.coupon.qrcode.QRSafeSendType
import com.dortatec.business.sixnew.entity.CouponItem
import com.dortatec.business.supports.ToastUtils
import com.dortatec.business.supports.UserPreferences
import com.dortatec.business.supports.setGone
import com.dortatec.business.supports.setVisible
import com.dortatec.business.widget.ChangeValueView
import com.dortatec.sdk.coupon.coupon.CouponType
import com.dortatec.sdk.coupon.coupon.ExtendType
import com.dortatec.sdk.coupon.coupon.balance.BalanceObject

import kotlin.properties.Delegates

interface CouponView : LoadingView {
    /**
     * 申请电子车券对话框的车券数量输入完毕，用户选中了确认提交车券数量，单次申请的车券张数为[count]
     * @param count 申请的车券张数
     */
    fun onCountConfirmed(count: Int)

    /**
     * 电子车券发放成功回调
     * @param couponConfig 发放时使用的车券配置
     * @param verification 验证信息
     * @param count 发放单次的车券数量
     * @param recordId 发放记录 ID
     */
    fun onCouponIssued(couponConfig: CouponItem.Item, verification: String, count: Int, recordId: String)

    /**
     * 显示电子车券余额数量
     * @param balanceObject 车券余额对象
     */
    fun showBalance(balanceObject: BalanceObject)

    /**
     * 请求余额
     */
    fun requestBalance()

    abstract class CouponViewImpl : LoadingView.LoadingViewImpl(), CouponView {
        private var couponConfig by Delegates.notNull<CouponItem.Item>()
        private lateinit var couponCount: ChangeValueView
        private lateinit var commit: Button
        private lateinit var balanceView: TextView
        private lateinit var couponView: TextView
        private lateinit var ll_choose_type: LinearLayout
        private lateinit var rg_type: RadioGroup
        private lateinit var rb_trends_code: RadioButton
        private lateinit var rb_code: RadioButton

        // Reads the radio group directly, so it throws if called before initLoadingView has bound
        // rg_type.
        fun isTrendsCodeChecked(): Boolean {
            return rg_type.checkedRadioButtonId == R.id.rb_trends_code
        }

        // When the count goes past a bound, it writes the value the widget reports back into the
        // field; the submit button stays enabled only while the text is non-empty.
        private val valueChangeListener = object : ChangeValueView.ValueChangedListener {
            override fun onMaxExceeded(editText: EditText, current: Int) {
                editText.setText(current.toString())
            }

            override fun onTextChanged2(editText: EditText, s: Editable) {
                commit.isEnabled = (!s.toString().isEmpty())
            }

            override fun onMinExceeded(editText: EditText, current: Int) {
                editText.setText(current.toString())
            }
        }

        fun showCoupon(couponConfig: CouponItem.Item) {
            this.couponConfig = couponConfig
            // Discount coupons use their own template and all other types use the standard one;
            // the host activity must be attached or the !! throws.
            val couponString = getHostActivity()!!.getString(
                    if (couponConfig.couponType() == CouponType.DISCOUNT) R.string.tip_coupon_discount_selected
                    else R.string.tip_coupon_selected
            )
            couponView.text = String.format(couponString,
                    CouponFormatter.formatValue(couponConfig.couponType() ?: CouponType.NONE, couponConfig.face_value))
        }

        override fun showBalance(balanceObject: BalanceObject) {
            // With no attached activity the template is empty, so the balance text becomes an
            // empty string.
            val remainFormat: String = getHostActivity()?.resources?.getString(R.string.remain_new) ?: ""

            if (couponConfig.exType == ExtendType.CUSTOMIZED) {
                // Each matching entry overwrites the text, so the last match in the list wins.
                for (selfBalance in balanceObject.selfBalanceList) {
                    if ((couponConfig.couponType() == selfBalance.type)
                            || (couponConfig.couponType() == CouponType.PERIOD && selfBalance.type == CouponType.TIME)) {
                        balanceView.text = when (couponConfig.couponType()) {
                            CouponType.TIME, CouponType.PERIOD -> String.format(remainFormat, Formats.formatMinutesAsHoursMinutes(selfBalance.balance))
                            CouponType.TIMES -> String.format(remainFormat, Formats.formatTimes(selfBalance.balance))
                            CouponType.MONEY -> String.format(remainFormat, Formats.formatCentSuffix(selfBalance.balance))
                            else -> ""
                        }
                    }
                }
            } else if (couponConfig.exType == ExtendType.PREDEFINED) {
                // A predefined coupon ignores the server balance and shows its own configured
                // count as sheets.
                balanceView.text = String.format(remainFormat, Formats.formatSheets(couponConfig.count))
            }
        }

        override fun initLoadingView(container: View) {
            super.initLoadingView(container)
            ll_choose_type = container.findViewById<LinearLayout>(R.id.ll_choose_type)
            rg_type = container.findViewById<RadioGroup>(R.id.rg_type)
            rb_code = container.findViewById<RadioButton>(R.id.rb_code)
            rb_trends_code = container.findViewById<RadioButton>(R.id.rb_trends_code)
            commit = container.findViewById<Button>(R.id.commit)
            balanceView = container.findViewById<TextView>(R.id.balance)
            couponView = container.findViewById<TextView>(R.id.coupon)
            couponCount = container.findViewById<ChangeValueView>(R.id.coupon_number)
            // The stored send type defaults to 0 when unset; CODE offers only the static code and
            // TRENDS offers only the dynamic one.
            val sendQRType = UserPreferences.getInt(PrefKeys.AppConfigStore.getQrSendTypeKey(), 0)
            val sendType = QRSafeSendType.fromType(sendQRType)

            if (sendType.type == QRSafeSendType.CODE.type) {
                setGone(rb_trends_code, true)
                rb_code.isChecked = (true)
            } else if (sendType.type == QRSafeSendType.TRENDS.type) {
                setGone(rb_code, true)
                rb_trends_code.isChecked = (true)
            }
            setVisible(ll_choose_type, true)
            // Enabled from the start, so the empty check in the click handler is what catches a
            // missing count.
            commit.isEnabled = (true)
            commit.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val text = couponCount.inputValue
                    if (text.isEmpty()) {
                        // Empty input shows a toast and does not call onCountConfirmed.
                        ToastUtils.showLongToast(getHostActivity(), R.string.coupon_number_can_not_empty)
                    } else {
                        val value = couponCount.value
                        onCountConfirmed(Integer.parseInt(value.text.toString()))
                    }
                }
            })
            couponCount.setOnValueChangedListener(valueChangeListener)
            // Only managers fetch and see the balance; for everyone else the balance view is
            // hidden and no request is made.
            if (UserPreferences.isManager()) {
                requestBalance()
            } else {
                setGone(balanceView, true)
            }
        }
    }
}
