/*
 * Builds the merchant account menu with an ADVANCED_FEATURE entry ahead of the usual merchant
 * items, and can show a one-time guide overlay highlighting that entry. initLoadingView inflates
 * the items into view_stub_merchant and then looks up the entry's view by its AccountItem id. It
 * must run before logout or updateBadge, which use that lateinit view. Unlike ManagerMenu,
 * SaleMenu and StaffMenu, it does not call bindLogoutButton.
 */
package com.dortatec.business.accounts.role

import android.view.View
import com.dortatec.business.R
import com.dortatec.business.accounts.AccountItem
import com.dortatec.business.accounts.AccountsView
import com.dortatec.business.app.PrefKeys
import com.dortatec.business.supports.UserPreferences
import com.dortatec.business.widget.guideview.GuideBuilder
import com.dortatec.business.widget.guideview.GuideListenerImpl

interface GuidedMerchantMenu : AccountsView {

    abstract class GuidedMerchantMenuImpl : AccountsView.BaseAccountsView(), GuidedMerchantMenu {

        private val merchantItems = arrayOf(
                AccountItem.ADVANCED_FEATURE,
                AccountItem.BUY_COUPONS,
                AccountItem.MY_ORDER,
                AccountItem.COUPON_BALANCE,
                AccountItem.QRCODE_COUPON,
                AccountItem.COUPON_CONFIG,
                AccountItem.SELLER_LIST,
                AccountItem.SETTING)

        private lateinit var advancedFeature: View

        /**
         * Overlay set with alpha 150 and zero padding around the target, with click-to-close,
         * auto-dismiss and the back key all turned off.
         */
        private fun updateBadge() {
            GuideBuilder().apply {
                // Highlight the advanced feature entry
                setTargetView(advancedFeature)
                setAlpha(150)
                setCenterPadding(0)
                setClickGuideClose(false)
                setAutoDismiss(false)
                addHint(GuideListenerImpl())
            }.build().apply {
                setKeyBackEnable(false)
                show(context)
            }
        }

        override fun initLoadingView(container: View) {
            super.initLoadingView(container)
            inflateAccountItems(container, R.id.view_stub_merchant, merchantItems)
            advancedFeature = container.findViewById(AccountItem.ADVANCED_FEATURE.id)
        }

        open fun logout() {
            // The guide is shown only once; the flag is stored afterwards
            UserPreferences.getBoolean(PrefKeys.AppConfigStore.getAdvancedFeatureGuideKey(), false).let { check ->
                if (!check) {
                    // The guide waits 100 ms, but the flag below is written at once, so it is
                    // stored even before the guide appears.
                    advancedFeature.postDelayed({
                        updateBadge()
                    }, 100)
                    UserPreferences.putBoolean(PrefKeys.AppConfigStore.getAdvancedFeatureGuideKey(), true);
                }
            }
        }
    }
}
