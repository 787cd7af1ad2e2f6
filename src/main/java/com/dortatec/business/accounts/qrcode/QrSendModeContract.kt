/*
 * Binds two radio buttons, quick and safe, to a QR send mode and keeps their checked state and
 * visibility in step with the stored supported mode. A tap reports the chosen mode through
 * saveSendMode. updateSendModeView calls setGone(true) on whichever button the stored support
 * value rules out, and checks exactly one button for the given mode. initDialog must run first,
 * because the listeners are attached there.
 */
package com.dortatec.business.accounts.qrcode

import android.app.Activity
import android.widget.RadioButton
import android.widget.RadioGroup
import com.dortatec.business.R.id as ViewIds
import com.dortatec.business.app.PrefKeys
import com.dortatec.business.base.LoadingView
import com.dortatec.business.supports.UserPreferences
import com.dortatec.business.supports.setGone

/**
 * 二维码发送模式视图
 */
interface QrSendModeContract : LoadingView {

    /**
     * 处理选中的发送模式
     */
    fun saveSendMode(type: QRSendMode)

    /**
     * 更新选择模式到UI上
     */
    fun updateSendModeView(type: QRSendMode)

    /**
     * 模式选择的基础实现
     */
    abstract class QrSendModeBinder : LoadingView.LoadingViewImpl(), QrSendModeContract {


        override fun initDialog(container: Activity) {
            super.initDialog(container)
            // Each listener unchecks its own button before calling saveSendMode, so a tap alone
            // leaves the button unchecked and checking is left to updateSendModeView.
            getHostActivity().findViewById<RadioButton>(ViewIds.quick).setOnClickListener {
                getHostActivity().findViewById<RadioButton>(ViewIds.quick).isChecked = false
                saveSendMode(QRSendMode.QUICK)
            }
            getHostActivity().findViewById<RadioButton>(ViewIds.safe).setOnClickListener {
                getHostActivity().findViewById<RadioButton>(ViewIds.safe).isChecked = false
                saveSendMode(QRSendMode.SAFE)
            }
        }

        override fun updateSendModeView(type: QRSendMode) {
            val view = getHostActivity()
            // The stored support value defaults to 0 when unset, and fromType maps it to a
            // QRSupportSendMode whose type is compared. QUICK-only support calls setGone(true) on
            // the safe button and SAFE-only on the quick button; any other type leaves both as
            // they are.
            val value = UserPreferences.getInt(PrefKeys.store.qrSupportSendMode, 0)
            val safeValue = QRSupportSendMode.fromType(value).type
            if (safeValue == QRSupportSendMode.QUICK.type) {
                getHostActivity().findViewById<RadioButton>(ViewIds.safe).setGone(true)
            } else if (safeValue == QRSupportSendMode.SAFE.type) {
                getHostActivity().findViewById<RadioButton>(ViewIds.quick).setGone(true)
            }
            // The group still holds the tapped button as checked and would undo checking it again.
            (view.findViewById<RadioButton>(ViewIds.safe).parent as RadioGroup).clearCheck()
            // The given type is applied even if its button was just set gone, and any type other
            // than SAFE checks quick.
            if (type == QRSendMode.SAFE) {
                view.findViewById<RadioButton>(ViewIds.safe).isChecked = true
                view.findViewById<RadioButton>(ViewIds.quick).isChecked = false
            } else {
                view.findViewById<RadioButton>(ViewIds.quick).isChecked = true
                view.findViewById<RadioButton>(ViewIds.safe).isChecked = false
            }
        }
    }

}
