/*
 * Builds the account screen. initLoadingView finds the user row and the four action views, fills
 * in name and phone from stored preferences and sends each click to its screen, while
 * setupActionBar only sets the title and hides the message view. Logout goes through a
 * confirmation dialog. Confirming clears the stored user info and cached settings, opens the login
 * screen and finishes the host activity with a logout result.
 */
package com.dortatec.business.hotel.account

import android.content.Context
import android.content.Intent
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.githang.drawablewidget.DrawableTextView
import com.dortatec.business.R
import com.dortatec.business.accounts.account.AccountMessageActivity
import com.dortatec.business.accounts.password.PasswordActivity
import com.dortatec.business.accounts.setting.AboutUsActivity
import com.dortatec.business.app.PrefKeys
import com.dortatec.business.base.LoadingView
import com.dortatec.business.base.LoadingView.LoadingViewImpl
import com.dortatec.business.splash.LoginActivity
import com.dortatec.business.supports.Constants
import com.dortatec.business.supports.UserPreferences

interface AccountView: LoadingView {

    abstract class AccountViewBase : LoadingViewImpl() , AccountView {
        private lateinit var mCouponQrCode: DrawableTextView
        private lateinit var mModifyPassword: DrawableTextView
        private lateinit var mAboutUs: DrawableTextView
        private lateinit var mLogout: Button
        private lateinit var userName: TextView
        private lateinit var userPhone: TextView
        private lateinit var llUser: LinearLayout

        /**
         * Removes the six cached preference entries so that the next login starts without the
         * previous account's config, park, coupon-type, feature, merchant and permission data.
         */
        private fun clearCachedSettings(context: Context) {
            UserPreferences.removeAll(
                    PrefKeys.cachedConfig,
                    PrefKeys.cachedParkInfo,
                    PrefKeys.cachedCouponTypes,
                    PrefKeys.cachedFeatures,
                    PrefKeys.cachedMerchant,
                    PrefKeys.cachedPermissions
            )
        }

        private fun showLogoutDialog() {
            // Only the OK button logs out; cancel just closes the dialog.
            val dialog = AlertDialog.Builder(hostActivity)
                    .setTitle(R.string.accounts_logout_title)
                    .setMessage(R.string.accounts_logout_message)
                    .setPositiveButton(R.string.name_ok) { _, _ -> doLogout() }
                    .setNegativeButton(R.string.name_cancel, null)
                    .create()
            dialog.show()
        }

        /**
         * Order matters here: stored data is cleared before the login screen starts, and setResult
         * is called before finish so that the activity that opened the host receives
         * Constants.logout.
         */
        private fun doLogout() {
            UserPreferences.clearUserInfo()
            val context = context
            clearCachedSettings(context)
            val intent = Intent(hostActivity, LoginActivity::class.java)
            hostActivity.startActivity(intent)
            hostActivity.setResult(Constants.logout)
            hostActivity.finish()
        }


        fun setupActionBar(actionBar: View) {
            // Only the title and the message view are touched; the action bar's other views keep
            // their layout defaults.
            val title = com.github.lanvetix.fast.finder.ViewFinder.findView<TextView>(actionBar, R.id.title)
            val messageView = com.github.lanvetix.fast.finder.ViewFinder.findView<FrameLayout>(actionBar, R.id.message_view)
            title.setText(R.string.label_accounts)
            messageView.visibility = View.GONE
        }

        override fun initLoadingView(container: View) {
            // The base setup runs first on the same container, and the account views are looked up
            // afterwards.
            super.initLoadingView(container)
            mCouponQrCode = com.github.lanvetix.fast.finder.ViewFinder.findView<DrawableTextView>(R.id.coupon_qr_code, container)
            mModifyPassword = com.github.lanvetix.fast.finder.ViewFinder.findView<DrawableTextView>(R.id.modify_password, container)
            mAboutUs = com.github.lanvetix.fast.finder.ViewFinder.findView<DrawableTextView>(R.id.about_us, container)
            mLogout = com.github.lanvetix.fast.finder.ViewFinder.findView<Button>(R.id.logout, container)
            userName = container.findViewById(R.id.tv_user_name)
            userPhone = container.findViewById(R.id.tv_user_phone)
            llUser = container.findViewById(R.id.ll_user)

            // A missing name or phone shows as empty text.
            userName.text = UserPreferences.getString(PrefKeys.userName, "")
            userPhone.text = UserPreferences.getString(PrefKeys.userPhone, "")
            // Each row opens its own screen through ActivityStarter on the host activity; only
            // logout asks for confirmation first.
            llUser.setOnClickListener {
                com.github.lanvetix.fast.app.ActivityStarter.start(hostActivity, AccountMessageActivity::class.java)
            }
            mCouponQrCode.setOnClickListener {
                com.github.lanvetix.fast.app.ActivityStarter.start(hostActivity, HotelCouponQrCodeActivity::class.java)
            }
            mModifyPassword.setOnClickListener {
                com.github.lanvetix.fast.app.ActivityStarter.start(hostActivity, PasswordActivity::class.java)
            }
            mAboutUs.setOnClickListener {
                com.github.lanvetix.fast.app.ActivityStarter.start(hostActivity, AboutUsActivity::class.java)
            }
            mLogout.setOnClickListener { showLogoutDialog() }
        }
    }
}
