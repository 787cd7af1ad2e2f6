/*
 * Drives an account settings screen. initDialog finds the rows in the host activity, sends each
 * tap to its own activity, and asks for confirmation before logging out. Two labels show the QR
 * code valid time and mode, which refreshLabels reads from UserPreferences under the keys the
 * presenter writes. initDialog must run before refreshLabels, because the label views are cached
 * there and dereferenced with !!.
 */
package com.dortatec.business.accounts.setting

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.widget.TextView
import com.github.lanvetix.fast.app.ActivityStarter
import com.dortatec.business.Formats
import com.dortatec.business.R
import com.dortatec.business.accounts.password.PasswordActivity
import com.dortatec.business.accounts.qrcode.QRCodeModeActivity
import com.dortatec.business.app.PrefKeys.AppConfigStore
import com.dortatec.business.base.LoadingView
import com.dortatec.business.supports.UserPreferences

interface AccountsSettingView : LoadingView {

    /**
     * 退出登录
     */
    fun logout()

    /**
     * 刷新标签状态
     */
    fun refreshLabels()

    abstract class AccountsSettingViewImpl : LoadingView.LoadingViewImpl(), AccountsSettingView {

        private var validTimeView: TextView? = null

        private var qrModeView: TextView? = null

        override fun initDialog(container: Activity) {
            super.initDialog(container)
            container.findViewById<View>(R.id.qrcode_mode).setOnClickListener {
                ActivityStarter.start(hostActivity, QRCodeModeActivity::class.java)
            }
            qrModeView = container.findViewById<View>(R.id.qrcode_mode_text) as TextView
            container.findViewById<View>(R.id.change_password).setOnClickListener {
                ActivityStarter.start(hostActivity, PasswordActivity::class.java)
            }
            container.findViewById<View>(R.id.my_qr_code).setOnClickListener {
                ActivityStarter.start(hostActivity, MyQrCodeActivity::class.java)
            }
            container.findViewById<View>(R.id.about_us).setOnClickListener {
                ActivityStarter.start(hostActivity, AboutUsActivity::class.java)
            }
            container.findViewById<View>(R.id.qr_code_valid).setOnClickListener {
                ActivityStarter.start(hostActivity, QrCodeValidTimeActivity::class.java)
            }
            validTimeView = container.findViewById<View>(R.id.qr_code_valid_time) as TextView
            // The dialog's negative button has no listener, so cancel only closes the dialog.
            // logout runs only from the positive button.
            container.findViewById<View>(R.id.logout).setOnClickListener {
                AlertDialog.Builder(hostActivity)
                        .setTitle(R.string.accounts_logout_title)
                        .setMessage(R.string.accounts_logout_message)
                        .setPositiveButton(R.string.name_ok) { _, _ ->
                            logout()
                        }
                        .setNegativeButton(R.string.name_cancel, null)
                        .create()
                        .show()
            }
        }

        // Open hook that clears both the saved-mode and saved-valid-time entries in one removeAll
        // call. Subclasses can override it to do more.
        open fun persistSelection(context: Context) {
            UserPreferences.removeAll(AppConfigStore.savedModeKey(), AppConfigStore.savedValidTimeKey())
        }

        override fun refreshLabels() {
            // -1 marks a missing value, and in that case the label keeps its current text.
            // Otherwise the stored value is integer-divided by 60 before formatting, so 180
            // becomes 3 and 90 becomes 1.
            val validTime = UserPreferences.getInt(AppConfigStore.qrCodeValidTimeKey(), -1)
            if (validTime != -1) {
                validTimeView!!.text = Formats.formatDurationCn(validTime / 60)
            }
            val mode = UserPreferences.getInt(AppConfigStore.qrCodeModeKey(), 0)
            // A stored mode of 0, or no stored mode at all, shows the quick label. Any other value
            // shows the safe label.
            qrModeView!!.setText(if (mode == 0) R.string.accounts_qrcode_quick else R.string.accounts_qrcode_safe)
        }

        companion object

    }

}
