// Stand-in for Tencent Bugly's upgrade (Beta): there is no upgrade service here, so a check finds
// no newer version and says so to the listener.
package com.tencent.bugly.beta;

import com.tencent.bugly.beta.upgrade.UpgradeStateListener;

public class Beta {
    public static int upgradeDialogLayoutId;
    public static int largeIconId;
    public static int smallIconId;
    public static boolean enableNotification;
    public static boolean canShowApkInfo;
    public static boolean autoCheckUpgrade = true;
    public static UpgradeStateListener upgradeStateListener;

    public static void checkUpgrade(boolean isManual, boolean isSilence) {
        if (upgradeStateListener != null) {
            upgradeStateListener.onUpgradeNoVersion(isManual);
        }
    }

    public static UpgradeInfo getUpgradeInfo() {
        return null;
    }
}
