// Stand-in for Tencent stat (com.tencent.stat, not on Maven Central): analytics settings. The
// analytics service can't be had here, so there is nothing to log.
package com.tencent.stat;

public class StatConfig {

    public static void setDebugEnable(boolean enable) {
    }
}
