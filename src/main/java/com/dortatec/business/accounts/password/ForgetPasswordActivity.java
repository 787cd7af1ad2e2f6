/*
 * Shows the forgotten-password screen. It sets up the layout, title and back button through
 * BaseActivity, then hands itself as host to a ForgetPasswordView helper whose dialog is prepared
 * last.
 */
package com.dortatec.business.accounts.password;

import android.app.Activity;
import android.os.Bundle;

import com.dortatec.business.R;
import com.dortatec.business.base.BaseActivity;

/**
 * Description: 忘记密码界面
 */
public final class ForgetPasswordActivity extends BaseActivity {
    private final ForgetPasswordView activityHelper = (ForgetPasswordView)new ForgetPasswordView.ForgetPasswordViewImpl() {
        @Override
        public Activity getHostActivity() {
            return (Activity)ForgetPasswordActivity.this;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must come first because it creates the title bar that setTitle and
        // showBackIcon write to.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpassword);
        setTitle(R.string.forget_parking_mall_id_or_password_without_question_mark);
        showBackIcon();
        activityHelper.initDialog((Activity)this);
    }
}
