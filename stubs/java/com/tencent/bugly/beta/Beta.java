// Stand-in for Tencent Bugly's upgrade (Beta): there is no upgrade service here, so a check answers
// from the release that a test publishes with publishRelease (none unless it does). A release newer
// than the installed versionCode becomes getUpgradeInfo(), shows a dialog of upgradeDialogLayoutId
// over the activity in front (its views found by their beta_* tags; both buttons close it: the
// SDK's APK download is not rebuilt) and reaches the listener's onUpgradeSuccess; otherwise the
// listener hears onUpgradeNoVersion.
package com.tencent.bugly.beta;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.upgrade.UpgradeStateListener;

public class Beta {
    public static int upgradeDialogLayoutId;
    public static int largeIconId;
    public static int smallIconId;
    public static boolean enableNotification;
    public static boolean canShowApkInfo;
    public static boolean autoCheckUpgrade = true;
    public static UpgradeStateListener upgradeStateListener;

    private static UpgradeInfo published;
    private static UpgradeInfo offered;

    /** Test-only, not the SDK's: the release that the next checks find; null withdraws it. */
    public static void publishRelease(UpgradeInfo release) {
        published = release;
        offered = null;
    }

    public static void checkUpgrade(boolean isManual, boolean isSilence) {
        Application app = Bugly.application();
        offered = published != null && app != null && published.versionCode > installedVersionCode(app) ? published : null;
        Activity activity = Bugly.resumedActivity();
        if (offered != null && activity != null && upgradeDialogLayoutId != 0) {
            showDialog(activity, offered);
        }
        if (upgradeStateListener == null) return;
        if (offered != null) {
            upgradeStateListener.onUpgradeSuccess(isManual);
        } else {
            upgradeStateListener.onUpgradeNoVersion(isManual);
        }
    }

    public static UpgradeInfo getUpgradeInfo() {
        return offered;
    }

    private static int installedVersionCode(Application app) {
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return Integer.MAX_VALUE;
        }
    }

    private static void showDialog(Activity activity, UpgradeInfo release) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = activity.getLayoutInflater().inflate(upgradeDialogLayoutId, null);
        setText(view, "beta_title", release.title);
        setText(view, "beta_upgrade_info", release.versionName == null ? null : "版本：" + release.versionName);
        setText(view, "beta_upgrade_feature", release.newFeature);
        setText(view, "beta_cancel_button", "取消");
        setText(view, "beta_confirm_button", "立即更新");
        View.OnClickListener close = v -> dialog.dismiss();
        view.findViewWithTag("beta_cancel_button").setOnClickListener(close);
        view.findViewWithTag("beta_confirm_button").setOnClickListener(close);
        dialog.setContentView(view);
        dialog.show();
    }

    private static void setText(View root, String tag, String text) {
        View view = root.findViewWithTag(tag);
        if (view instanceof TextView && text != null) ((TextView) view).setText(text);
    }
}
