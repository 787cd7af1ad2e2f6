/*
 * Merchant menu: after base setup it inflates seven entries, from buying coupons to settings, into
 * view_stub_hotel_merchant. The list equals GuidedMerchantMenu's without ADVANCED_FEATURE, and,
 * like that class, it calls no bindLogoutButton.
 */
package com.dortatec.business.accounts.role

import android.view.View
import com.dortatec.business.R
import com.dortatec.business.accounts.AccountItem
import com.dortatec.business.accounts.AccountsView

interface MerchantMenu : AccountsView {
    abstract class MerchantMenuImpl : AccountsView.BaseAccountsView(), MerchantMenu {
        private val merchantItems = arrayOf(
                AccountItem.BUY_COUPONS,
                AccountItem.MY_ORDER,
                AccountItem.COUPON_BALANCE,
                AccountItem.QRCODE_COUPON,
                AccountItem.COUPON_CONFIG,
                AccountItem.SELLER_LIST,
                AccountItem.SETTING
        )

        override fun initLoadingView(container: View) {
            super.initLoadingView(container)
            inflateAccountItems(container, R.id.view_stub_hotel_merchant, merchantItems)
        }
    }
}
