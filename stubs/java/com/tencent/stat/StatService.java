// Stand-in for Tencent stat (com.tencent.stat, not on Maven Central): page and event analytics.
// The analytics service can't be had here, so nothing is sent.
package com.tencent.stat;

import android.content.Context;

public class StatService {

    public static boolean startStatService(Context context, String appKey, String requiredMtaVersion)
            throws MtaSDkException {
        return true;
    }

    public static void trackCustomBeginEvent(Context context, String eventId, String... args) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
