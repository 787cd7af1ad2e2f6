// Stand-in for Tencent Bugly's crash reports: nothing is sent; reports are kept in memory.
package com.tencent.bugly.crashreport;

import java.util.ArrayList;
import java.util.List;

public class CrashReport {
    private static String userId = "";
    private static final List<Throwable> reported = new ArrayList<>();

    public static void setUserId(String id) {
        userId = id;
    }

    public static String getUserId() {
        return userId;
    }

    public static synchronized void postCatchedException(Throwable e) {
        reported.add(e);
    }

    public static synchronized List<Throwable> getReported() {
        return new ArrayList<>(reported);
    }
}
