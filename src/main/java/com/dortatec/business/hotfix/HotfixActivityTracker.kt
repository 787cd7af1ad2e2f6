/*
 * Counts live activities through lifecycle callbacks registered on the Application. Once that
 * count drops back to zero while SophixStubApplication reports a loaded patch, it asks
 * SophixManager to kill the process.
 */
package com.dortatec.business.hotfix

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.taobao.sophix.SophixManager

/**
 * 补丁更新 - 所有Activity销毁后，如果存在补丁，则结束进程。
 */
object HotfixActivityTracker {
    /** 已创建且未销毁的Activity数量  */
    private var activeCount = 0

    /** 注册 */
    fun register(application: Application) {
        // Call once on the Application before any activity is created; a second call adds a second
        // callback, and every count is doubled.
        application.registerActivityLifecycleCallbacks(HotfixActivityCallbacks())
    }

    private class HotfixActivityCallbacks : Application.ActivityLifecycleCallbacks {

        /** Activity被创建 - 数量自增1  */
        override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
            activeCount++
        }

        /** Activity被销毁 - 数量自减1，自减0时，如果存在补丁，则结束进程  */
        override fun onActivityDestroyed(activity: Activity) {
            // Example: with two activities open the count is 2. Destroying one leaves 1, and
            // destroying the second leaves 0; only at that point is patchLoaded checked.
            activeCount--
            if (activeCount == 0 && SophixStubApplication.patchLoaded) {
                SophixManager.getInstance().killProcessSafely()
            }
        }

        override fun onActivityPaused(activity: Activity) {}

        override fun onActivityResumed(activity: Activity) {}

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityStarted(activity: Activity) {}

        override fun onActivityStopped(activity: Activity) {}
    }
}
