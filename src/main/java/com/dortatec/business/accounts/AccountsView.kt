package com.dortatec.business.accounts

import android.content.Intent
import android.support.annotation.IdRes
import android.support.v7.app.AlertDialog
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.TextView
import com.github.lanvetix.fast.app.ActivityStarter
import com.dortatec.business.Formats
import com.dortatec.business.R
import com.dortatec.business.accounts.account.AccountMessageActivity
import com.dortatec.business.accounts.message.MessageCenterActivity
import com.dortatec.business.app.PrefKeys
import com.dortatec.business.base.LoadingView
import com.dortatec.business.main.basic.MainActivity
import com.dortatec.business.splash.LoginActivity
import com.dortatec.business.supports.UserPreferences
import com.dortatec.business.supports.setVisible
import com.dortatec.sdk.coupon.message.inbox.Mailbox
import me.leolin.shortcutbadger.ShortcutBadger

interface AccountsView : LoadingView {


    fun initActionBar(actionBar: View)

    /**
     * 显示未读信息
     *
     * @param unReadRecordsObject
     */
    fun showUnReadRecords(unReadRecordsObject: Mailbox)

    fun refreshQrCode()

    abstract class BaseAccountsView : LoadingView.LoadingViewImpl(), AccountsView {

        private lateinit var badgeView: TextView
        private lateinit var userName: TextView
        private lateinit var userPhone: TextView
        private lateinit var llUser: LinearLayout
        protected lateinit var rootView: View

        protected fun inflateAccountItems(container: View,
                                          @IdRes viewStubId: Int,
                                          viewArray: Array<AccountItem>) {
            // 加载其余可选项，并且绑定事件
            container.findViewById<ViewStub>(viewStubId).inflate()
            bindItems(container, viewArray)
        }

        // 绑定入口点击事件
        private fun bindItems(root: View, items: Array<AccountItem>) {
            for (item in items) {
                val view = root.findViewById<View>(item.id)
                val clickListener: View.OnClickListener
                if (item.requestCode == null) clickListener = View.OnClickListener { ActivityStarter.start(hostActivity, item.toActivity) }
                else clickListener = View.OnClickListener {
                    hostActivity.startActivityForResult(
                            Intent(hostActivity, item.toActivity),
                            item.requestCode)
                }
                view.setOnClickListener(clickListener)
            }
        }

        protected fun bindLogoutButton(container: View) {
            container.findViewById<View>(R.id.logout).setOnClickListener {
                AlertDialog.Builder(hostActivity)
                        .setTitle(R.string.accounts_logout_title)
                        .setMessage(R.string.accounts_logout_message)
                        .setPositiveButton(R.string.name_ok) { _, _ -> logout() }
                        .setNegativeButton(R.string.name_cancel, null)
                        .create().show()
            }
        }


        override fun initActionBar(actionBar: View) {
            badgeView = actionBar.findViewById(R.id.badgeNumber)
            actionBar.findViewById<TextView>(R.id.title).setText(R.string.label_accounts)
            actionBar.findViewById<View>(R.id.message_view).apply {
                setVisible(this, UserPreferences.isManager())
            }.setOnClickListener { ActivityStarter.start(hostActivity, MessageCenterActivity::class.java) }
        }

        override fun showUnReadRecords(unReadRecordsObject: Mailbox) {
            UserPreferences.putInt(PrefKeys.AppConfigStore.unreadCount(), unReadRecordsObject.typeNumber)
            val badgeCount = UserPreferences.getInt(PrefKeys.AppConfigStore.unreadCount(), 0)
            ShortcutBadger.applyCount(hostActivity, badgeCount)
            updateBadge()
        }


        override fun refreshQrCode() {
            val intval = UserPreferences.getInt(PrefKeys.AppConfigStore.qrcodeMode(), 0)
            // 0 为快速模式
            rootView.findViewById<TextView>(R.id.qrcode_mode_text).setText(
                    if (intval == 0) R.string.accounts_qrcode_quick
                    else R.string.accounts_qrcode_safe
            )
            val duration = UserPreferences.getInt(PrefKeys.AppConfigStore.qrcodeValidTime(), -1)
            rootView.findViewById<TextView>(R.id.qr_code_valid_time).text = Formats.formatDurationCn(duration / 60)
        }

        private fun logout() {
            // 清除信息
            UserPreferences.clearUserInfo()
            // 回到登录
            hostActivity?.startActivity(Intent(hostActivity, LoginActivity::class.java))
            hostActivity?.finish()
        }

        private fun updateBadge() {
            // 未读信息数量
            val intval = UserPreferences.getInt(PrefKeys.AppConfigStore.unreadCount(), 0)

            if (intval > 0) {
                badgeView.visibility = View.VISIBLE
                badgeView.text = if (intval > 99) "99+" else intval.toString()
            } else {
                badgeView.visibility = View.GONE
            }
            if (intval < 1) {
                (hostActivity as MainActivity).clearBadge()
            } else {
                (hostActivity as MainActivity).refreshBadge(true)
            }
        }

        override fun initLoadingView(container: View) {
            super.initLoadingView(container)
            rootView = container
            userName = rootView.findViewById<TextView>(R.id.tv_user_name)
            userPhone = rootView.findViewById<TextView>(R.id.tv_user_phone)
            llUser = container.findViewById(R.id.ll_user) as LinearLayout
            userName.text = UserPreferences.getString(PrefKeys.AppConfigStore.userName(), "")
            userPhone.text = UserPreferences.getString(PrefKeys.AppConfigStore.userPhone(), "")
            llUser.setOnClickListener { ActivityStarter.start(hostActivity, AccountMessageActivity::class.java) }
        }
    }
}
