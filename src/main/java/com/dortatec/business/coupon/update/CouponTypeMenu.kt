/*
 * A popup menu that lists coupon types as buttons and appears below the action bar. Only the types
 * returned by UserPreferences.getStoredCouponTypes() at construction are shown, so later changes
 * appear only in a new instance. A click maps the button id to a type and a title resource, passes
 * both to the listener set through setListener, then dismisses the popup.
 */
package com.dortatec.business.coupon.update

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.PopupWindow
import com.dortatec.business.R
import com.dortatec.business.supports.UserPreferences
import com.dortatec.business.supports.WindowUtils
import com.dortatec.business.widget.GenericActionBar
import com.dortatec.sdk.coupon.coupon.CouponType

/**
 * 优惠券类型选择 Popup 菜单
 */
class CouponTypeMenu(
        private val hostActivity: Activity,
        private val actionBar: GenericActionBar) : View.OnClickListener {

    private val menuView: View = View.inflate(hostActivity, R.layout.menu_coupon_types, null)
    private val timeBtn: Button = menuView.findViewById(R.id.time)
    private val moneyBtn: Button = menuView.findViewById(R.id.money)
    private val periodBtn: Button = menuView.findViewById(R.id.period)
    private val popupWindow: PopupWindow = PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
    private var typeListener: OnTypeSelectedListener? = null

    init {
        popupWindow.contentView = menuView
        // The transparent background means only the menu layout's own look is drawn.
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // popupWindow.elevation exists only from API 21 on.
        if (Build.VERSION.SDK_INT >= 21) {
            popupWindow.elevation = 10F
        }

        // 设置各类型按钮的文字
        timeBtn.setText(R.string.title_coupon_section_time)
        moneyBtn.setText(R.string.title_coupon_section_money)
        periodBtn.setText(R.string.title_coupon_section_period)

        // 只显示可用的优惠券类型
        showAvailableTypes(UserPreferences.getStoredCouponTypes())

        timeBtn.setOnClickListener(this)
        moneyBtn.setOnClickListener(this)
        periodBtn.setOnClickListener(this)
    }

    fun show() {
        val parent = actionBar.customView
        val loc = IntArray(2)
        actionBar.getTitleText().getLocationInWindow(loc)
        // y = ActionBar 高度 + 状态栏高度
        val x = loc[0]
        // x lines the menu up with the title's left edge; y is the status bar height plus the
        // action bar height (0 if there is no action bar), for example 24 + 56 = 80.
        val y = (actionBar.actionBar?.height ?: 0) + WindowUtils.getStatusBarHeight(hostActivity)
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x, y)
    }

    fun setListener(listener: OnTypeSelectedListener) {
        typeListener = listener
    }

    fun dismiss() {
        popupWindow.dismiss()
    }

    private fun showAvailableTypes(types: List<CouponType>) {
        // All buttons are hidden first, so duplicate or unknown types do nothing extra, and an
        // empty list leaves the menu with no buttons.
        timeBtn.visibility = View.GONE
        moneyBtn.visibility = View.GONE
        periodBtn.visibility = View.GONE
        if (types.isEmpty()) {
            // 没有可显示的类型
        } else {
            for (type in types) {
                val btn = when (type) {
                    CouponType.TIME -> timeBtn
                    CouponType.MONEY -> moneyBtn
                    CouponType.PERIOD -> periodBtn
                    else -> null
                }
                btn?.visibility = View.VISIBLE
            }
        }
    }

    private fun onTimeSelected() = selectAndDismiss(CouponType.TIME, R.string.title_coupon_section_time)

    private fun onMoneySelected() = selectAndDismiss(CouponType.MONEY, R.string.title_coupon_section_money)

    private fun onPeriodSelected() = selectAndDismiss(CouponType.PERIOD, R.string.title_coupon_section_period)

    private fun selectAndDismiss(type: CouponType, title: Int) {
        // With no listener set, a click only dismisses the popup.
        typeListener?.onTypeSelected(type, title)
        dismiss()
    }

    override fun onClick(v: View) {
        // Clicks from any other id are ignored.
        when (v.id) {
            R.id.time -> onTimeSelected()
            R.id.money -> onMoneySelected()
            R.id.period -> onPeriodSelected()
        }
    }

    /**
     * 优惠券类型选择
     */
    interface OnTypeSelectedListener {
        fun onTypeSelected(type: CouponType, title: Int)
    }


}
