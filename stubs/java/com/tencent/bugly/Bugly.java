// Stand-in for Tencent Bugly's start (crash reports and upgrades): the service can't be had here,
// so it calls no server. init keeps the Application and follows which of its activities is in
// front, for Beta's upgrade dialog.
package com.tencent.bugly;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

public class Bugly {
    private static Application application;
    private static Activity resumed;

    public static void init(Context context, String appId, boolean debug) {
        Application app = (Application) context.getApplicationContext();
        if (app == application) return;
        application = app;
        resumed = null;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity activity) { resumed = activity; }
            public void onActivityPaused(Activity activity) { if (resumed == activity) resumed = null; }
            public void onActivityCreated(Activity activity, Bundle state) {}
            public void onActivityStarted(Activity activity) {}
            public void onActivityStopped(Activity activity) {}
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
            public void onActivityDestroyed(Activity activity) {}
        });
    }

    public static void setAppChannel(Context context, String channel) {
    }

    /** The stand-in's own, for Beta: the Application that init was given, or null before init. */
    public static Application application() {
        return application;
    }

    /** The stand-in's own, for Beta: the activity in front, or null. */
    public static Activity resumedActivity() {
        return resumed;
    }
}
