// Stand-in for Tencent Bugly (crash reports and upgrades): the service can't be had here, and the
// real SDK would call its servers, so it starts nothing.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {
    public static void init(Context context, String appId, boolean debug) {
    }

    public static void setAppChannel(Context context, String channel) {
    }
}
