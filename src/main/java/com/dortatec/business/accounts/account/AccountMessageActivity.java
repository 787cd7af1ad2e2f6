/*
 * Shows the account message screen. onCreate sets the layout, title and back icon and then
 * initialises the callback's dialog. The callback names this activity as host and asks the
 * presenter to load user info when coupon lists are set up. onDestroy unsubscribes the presenter.
 */
package com.dortatec.business.accounts.account;

import android.app.Activity;
import android.os.Bundle;

import com.dortatec.business.R;
import com.dortatec.business.base.BaseActivity;

@kotlin.Metadata
public final class AccountMessageActivity extends BaseActivity {

    private final AccountInfoView.AccountInfoViewImpl viewCallback = new AccountInfoView.AccountInfoViewImpl() {
        @Override
        public Activity getHostActivity() {
            return AccountMessageActivity.this;
        }

        @Override
        public void setupCouponLists() {
            presenter.loadUserInfo();
        }
    };
    /**
     * viewCallback is declared earlier, so it already exists when it is passed in here. It reads
     * presenter only when it is called later.
     */
    private final AccountPresenter presenter = (AccountPresenter)new AccountPresenter.AccountPresenterImpl(viewCallback);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_message);
        setTitle(R.string.account_message);
        showBackIcon();

        viewCallback.initDialog(AccountMessageActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.unsubscribeAll();
    }
}
