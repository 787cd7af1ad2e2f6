// Stand-in for Tencent push (com.tencent.android.tpush, not on Maven Central): push settings.
// The push service can't be had here, so there is nothing to log.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

    public static void enableDebug(Context context, boolean debugMode) {
    }
}
