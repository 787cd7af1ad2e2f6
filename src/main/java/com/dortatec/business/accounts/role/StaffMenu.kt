/*
 * Hotel staff menu: after base setup it inflates seven entries, from QR-code coupons to about-us,
 * into view_stub_hotel_staff and then binds the logout button. Its entry list is identical to
 * SaleMenu's; only the view stub differs.
 */
package com.dortatec.business.accounts.role

import android.view.View
import com.dortatec.business.R
import com.dortatec.business.accounts.AccountItem
import com.dortatec.business.accounts.AccountsView

interface StaffMenu : AccountsView {
    abstract class StaffMenuImpl : AccountsView.BaseAccountsView(), StaffMenu {
        private val staffItems = arrayOf(
                AccountItem.QRCODE_COUPON,
                AccountItem.COUPON_CONFIG,
                AccountItem.SEND_MODE,
                AccountItem.MY_QRCODE,
                AccountItem.QRCODE_VALID_TIME,
                AccountItem.MODIFY_PASSWORD,
                AccountItem.ABOUT_US)

        override fun initLoadingView(container: View) {
            super.initLoadingView(container)
            inflateAccountItems(container, R.id.view_stub_hotel_staff, staffItems)
            bindLogoutButton(container)
        }
    }
}
