/*
 * Hotel manager menu: after base setup it inflates only the change-password and about-us entries
 * into view_stub_hotel_manager, then binds the logout button in the same container.
 */
package com.dortatec.business.accounts.role

import android.view.View
import com.dortatec.business.R
import com.dortatec.business.accounts.AccountItem
import com.dortatec.business.accounts.AccountsView

interface ManagerMenu : AccountsView {
    abstract class ManagerMenuImpl : AccountsView.BaseAccountsView(), ManagerMenu {
        private val managerItems = arrayOf(
                AccountItem.MODIFY_PASSWORD,
                AccountItem.ABOUT_US)

        override fun initLoadingView(container: View) {
            super.initLoadingView(container)
            inflateAccountItems(container, R.id.view_stub_hotel_manager, managerItems)
            bindLogoutButton(container)
        }
    }
}
