/*
 * Adds tab selection, the accounts badge and push registration to TabHost. MainViewBase builds the
 * tab list from the role stored as JSON, so a HOTEL_MANAGER gets three tabs and every other role
 * gets four. The accounts tab icon is a NewBadgeDrawable whose dot updateBadge, clearBadge and
 * checkBadgeOnResume toggle. Push registration uses the stored push account with the XG push SDK.
 */
package com.dortatec.business.main.basic

import android.support.annotation.DrawableRes
import com.google.gson.Gson
import com.dortatec.business.R
import com.dortatec.business.accounts.AccountsFragment
import com.dortatec.business.base.BaseFragment
import com.dortatec.business.app.PrefKeys
import com.dortatec.business.coupon.basic.CouponMainFragment
import com.dortatec.business.main.MainTab
import com.dortatec.business.main.TabHost
import com.dortatec.business.meeting.MeetingFragment
import com.dortatec.business.records.RecordMainFragment
import com.dortatec.business.sixnew.coupon.CouponMainFragment as NewCouponMainFragment
import com.dortatec.business.statics.StaticsFragment
import com.dortatec.business.supports.BuglyManager
import com.dortatec.business.supports.UserPreferences
import com.dortatec.business.supports.getDrawable
import com.dortatec.business.widget.NewBadgeDrawable
import com.dortatec.sdk.coupon.user.login.Role
import com.tencent.android.tpush.XGIOperateCallback
import com.tencent.android.tpush.XGPushConfig
import com.tencent.android.tpush.XGPushManager
import me.leolin.shortcutbadger.ShortcutBadger

/**
 * 主界面效果实现
 */
interface MainView : TabHost {

    fun selectTab(tabIndex: Int)

    fun updateBadge(show: Boolean)

    fun clearBadge()

    fun registerPush()

    fun checkBadgeOnResume()


    abstract class MainViewBase : TabHost.TabHostBase(), MainView {

        // Lazy, so the drawable is built on first use. The single instance is both the accounts
        // tab icon and the target of every badge call, which is why toggling it changes what the
        // tab shows.
        private val mAccountBadge by lazy {
            buildBadge(R.drawable.icon_accounts)
        }

        private fun buildBadge(@DrawableRes icon: Int): NewBadgeDrawable {
            val drawable = getDrawable(R.drawable.red_oval_shape_small);
            return NewBadgeDrawable(getDrawable(icon), drawable);
        }

        override fun selectTab(tabIndex: Int) {
            val tabAt = mTabLayout.getTabAt(tabIndex)
            // The !! throws on an index with no tab: valid indexes are 0–2 for HOTEL_MANAGER and
            // 0–3 otherwise.
            tabAt!!.select()
        }

        override fun updateBadge(show: Boolean) {
            // Shown only when both are true: show=true for a non-manager still hides the dot.
            mAccountBadge.setBadgeVisible(show && UserPreferences.isManager())
        }

        override fun clearBadge() {
            mAccountBadge.setBadgeVisible(false)
            // Also resets the launcher icon count to 0, not just the in-app dot.
            ShortcutBadger.applyCount(mActivity, 0)
        }

        override fun createTabs(): ArrayList<MainTab> {
            // Only the else branch of the lazy fragment sets this, so it stays null for the
            // meeting and old-coupon cases. It is read after the fragment argument in the MainTab
            // call; arguments evaluate left to right, so the lazy block runs before the color is
            // read.
            var mSendCouponTopColor: Int? = null
            // 角色以 JSON 保存，解析失败时按商户处理
            val role: Role? = try {
                Gson().fromJson(UserPreferences.getString(PrefKeys.userRole, ""), Role::class.java)
            } catch (ignored: Exception) {
                // A parse failure falls back to MERCHANT; a null result stays null and matches
                // none of the role checks, so it gets the four-tab layout.
                Role.MERCHANT
            }

            // Lazy so no coupon or meeting fragment is created for a HOTEL_MANAGER, whose branch
            // never reads it.
            val mSendCouponFragment: BaseFragment by lazy {
                when {
                    role === Role.HOTEL_MEETING_MANAGER -> {
                        MeetingFragment()
                    }
                    // When the stored flag is true, the older coupon screen is used; otherwise the
                    // newer one, with a white top color.
                    UserPreferences.getFlag() -> {
                        CouponMainFragment()
                    }
                    else -> {
                        mSendCouponTopColor = R.color.white
                        NewCouponMainFragment()
                    }
                }

            }

            val recordPage = RecordMainFragment()
            val statisticsPage = StaticsFragment()
            val accountsPage = AccountsFragment()

            // A HOTEL_MANAGER gets no coupon tab, so index 0 is Record.
            if (role === Role.HOTEL_MANAGER) {
                return ArrayList(
                        listOf(
                                MainTab(createTab(getDrawable(R.drawable.icon_record), R.string.label_record), recordPage),
                                MainTab(createTab(getDrawable(R.drawable.icon_statistics), R.string.label_statistics), statisticsPage),
                                MainTab(createTab(mAccountBadge, R.string.label_accounts), accountsPage, R.color.white))
                )

            } else {
                return ArrayList(
                        listOf(
                                MainTab(createTab(getDrawable(R.drawable.icon_coupon),
                                        when (role) {
                                            // The first tab's label follows the same role check as
                                            // its fragment.
                                            Role.HOTEL_MEETING_MANAGER -> R.string.meeting
                                            else -> R.string.title_send_coupon
                                        }), mSendCouponFragment, mSendCouponTopColor),
                                MainTab(createTab(getDrawable(R.drawable.icon_record), R.string.label_record), recordPage),
                                MainTab(createTab(getDrawable(R.drawable.icon_statistics), R.string.label_statistics), statisticsPage),
                                MainTab(createTab(mAccountBadge, R.string.label_accounts), accountsPage, R.color.white))
                )
            }
        }

        override fun updateSelection() {
            super.updateSelection()
            val fragment = mMainTabs[selectedIndex].fragment
            // Only the basic CouponMainFragment is skipped. The meeting and new coupon fragments,
            // like all other tabs, get onLazyLoad each time they are selected.
            if (fragment !is CouponMainFragment) {
                (mMainTabs[selectedIndex].fragment).onLazyLoad()

            }
        }

        override fun registerPush() {
            XGPushConfig.enableDebug(context, false);
            val token = UserPreferences.getString(PrefKeys.pushAccount, "");
            // Without a stored push account, registration is skipped entirely.
            if (token.isNotEmpty()) {
                XGPushManager.registerPush(context, token, object : XGIOperateCallback {
                    override fun onSuccess(data: Any?, flag: Int) {
                    }

                    // Only failures are reported, with token, error code and message; success does
                    // nothing.
                    override fun onFail(data: Any?, errCode: Int, msg: String) {
                        BuglyManager.reportException(
                                Throwable("register push failFeatureList. token:" + data + ",errCode:" + errCode + ",msg:"
                                        + msg));
                    }
                });
            }
        }

        override fun checkBadgeOnResume() {
            val unreadMsgCount = UserPreferences.getInt(PrefKeys.unreadMessageCount, 0);
            // With, for example, 3 unread messages and a manager user, the dot is shown; any other
            // case also zeroes the launcher count through clearBadge.
            if (unreadMsgCount > 0 && UserPreferences.isManager()) {
                updateBadge(true);
            } else {
                clearBadge();
            }
        }
    }

}
