package com.dortatec.business.widget

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.PopupWindow
import android.widget.TextView
import com.dortatec.business.R
import com.dortatec.business.app.PrefKeys
import com.dortatec.business.coupon.basic.CouponMode
import com.dortatec.business.supports.UserPreferences

/**
 * The drop-down under the send-coupon title that picks how coupons are sent: by plate, as a QR
 * code, or for a car without a plate. The mode in use carries a check mark. It slides down when
 * shown and up when hidden; any way of closing it ends in ModeSelectListener.onHide.
 */
class CouponModePopup(activity: Activity, private val listener: ModeSelectListener) :
        PopupWindow(View.inflate(activity, R.layout.popup_coupon_mode, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) {

    interface ModeSelectListener {
        fun onModeSelected(mode: CouponMode?)
        fun onHide()
    }

    /** Does nothing; callers override what they need. */
    open class DefaultModeSelectListener : ModeSelectListener {
        override fun onModeSelected(mode: CouponMode?) {}
        override fun onHide() {}
    }

    private val panel: View = contentView.findViewById(R.id.coupon_mode_panel)
    private val rows: Map<CouponMode, TextView> = mapOf(
            CouponMode.VPL_MODE to contentView.findViewById<TextView>(R.id.coupon_mode_vpl),
            CouponMode.QR_CODE to contentView.findViewById<TextView>(R.id.coupon_mode_qr_code),
            CouponMode.UNKNOWN to contentView.findViewById<TextView>(R.id.coupon_mode_unknown))
    private var hiding = false

    init {
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setOnDismissListener {
            hiding = false
            listener.onHide()
        }
        // A tap on the dimmed area below the panel closes it.
        contentView.setOnClickListener { startHideAnimation() }
        rows.forEach { (mode, row) ->
            row.setOnClickListener {
                startHideAnimation()
                listener.onModeSelected(mode)
            }
        }
    }

    /** Marks the mode stored in the preferences. */
    fun updateIcons() {
        markMode(CouponMode.fromType(UserPreferences.getInt(PrefKeys.AppConfigStore.couponModeKey(), CouponMode.VPL_MODE.type)))
    }

    private fun markMode(mode: CouponMode) {
        rows.forEach { (rowMode, row) ->
            row.setCompoundDrawablesWithIntrinsicBounds(0, 0, if (rowMode == mode) R.mipmap.icon_selected else 0, 0)
        }
    }

    /** Drops down under anchor; a null mode marks the stored one. */
    fun show(anchor: View, currentMode: CouponMode?) {
        if (currentMode == null) updateIcons() else markMode(currentMode)
        hiding = false
        showAsDropDown(anchor)
        panel.startAnimation(slide(-1f, 0f))
    }

    fun startHideAnimation() {
        if (!isShowing || hiding) {
            return
        }
        hiding = true
        panel.startAnimation(slide(0f, -1f).apply {
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationRepeat(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    panel.post { dismiss() }
                }
            })
        })
    }

    private fun slide(fromY: Float, toY: Float) = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY).apply {
        duration = 300
        fillAfter = true
    }
}
