// Stand-in for Tencent Bugly's upgrade: a newer version that the upgrade service offers.
package com.tencent.bugly.beta;

public class UpgradeInfo {
    public String title;
    public String newFeature;
    public String versionName;
    public int versionCode;
    public String apkUrl;
}
