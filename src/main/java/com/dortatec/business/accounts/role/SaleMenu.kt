/*
 * Sales menu: after base setup it inflates seven entries, from QR-code coupons to about-us, into
 * view_stub_sale and then binds the logout button. Its entry list is identical to StaffMenu's;
 * only the view stub differs.
 */
package com.dortatec.business.accounts.role

import android.view.View
import com.dortatec.business.R
import com.dortatec.business.accounts.AccountItem
import com.dortatec.business.accounts.AccountsView

interface SaleMenu : AccountsView {
    abstract class SaleMenuImpl : AccountsView.BaseAccountsView(), SaleMenu {
        private val saleItems = arrayOf(
                AccountItem.QRCODE_COUPON,
                AccountItem.COUPON_CONFIG,
                AccountItem.SEND_MODE,
                AccountItem.MY_QRCODE,
                AccountItem.QRCODE_VALID_TIME,
                AccountItem.MODIFY_PASSWORD,
                AccountItem.ABOUT_US)

        override fun initLoadingView(container: View) {
            super.initLoadingView(container)
            inflateAccountItems(container, R.id.view_stub_sale, saleItems)
            bindLogoutButton(container)
        }
    }
}
