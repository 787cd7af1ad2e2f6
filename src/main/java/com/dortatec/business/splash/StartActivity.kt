/*
 * Shows the splash screen and then sends the user to login or to a main screen. SplashPresenter2
 * makes that choice in routeNext and reports it through StageListener, which posts one of two
 * launch runnables on a shared Handler with a 600 ms delay. routeNext runs after every resume and
 * again from the permission result. A waitingForPermission guard lets only a result that arrives
 * while it is set trigger routing.
 */
package com.dortatec.business.splash

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.dortatec.business.R
import com.dortatec.business.base.RequestPermissionActivity
import com.dortatec.business.main.basic.MainActivity
import com.dortatec.business.main.hotel.HotelMainActivity
import com.dortatec.business.supports.UserPreferences
import com.dortatec.permission.annotation.PermissionResult
import com.dortatec.permission.executor.PermissionExecutor
import com.tencent.android.tpush.XGPushManager
import me.leolin.shortcutbadger.ShortcutBadger

/**
 *
 * 启动屏。
 */
class StartActivity : RequestPermissionActivity() {

    private val handler = Handler()

    private val loginRunnable = Runnable {
        com.github.lanvetix.next.intent.ActivityLauncher.create(this).start(LoginActivity::class.java)
        finish()
    }
    private val mainRunnable = Runnable {
        // Chooses the hotel or basic main screen from UserPreferences when the runnable runs, then
        // finishes the splash.
        if (UserPreferences.isHotelForeground()) {
            com.github.lanvetix.next.intent.ActivityLauncher.create(this).start(HotelMainActivity::class.java)
        } else {
            com.github.lanvetix.next.intent.ActivityLauncher.create(this).start(MainActivity::class.java)
        }
        finish()
    }

    private inner class StageListener : SplashView.SplashViewImpl() {
        override fun getHostActivity(): Activity {
            return this@StartActivity
        }

        override fun showSplash() {
            // Clearing the flag makes LoginActivity pick its edit view and the activity_login_new
            // layout.
            UserPreferences.setFlag(false)
            // Drops any launch already queued, so a second routeNext decision replaces the pending
            // one instead of starting a second screen.
            handler.removeCallbacksAndMessages(null)
            handler.postDelayed(loginRunnable, 600)
        }

        override fun hideSplash() {
            handler.removeCallbacksAndMessages(null)
            handler.postDelayed(mainRunnable, 600)
        }
    }

    private val stageListener = StageListener()
    private val permissionRequester = SplashPresenter2.SplashPresenterImpl(stageListener)

    private var waitingForPermission = true

    override fun shouldHandlePermission(executor: PermissionExecutor, requestCode: Int, permissions: Array<String>, shouldShowRationale: Boolean): Boolean {
        // While the guard is set the base class decides; after a result has been handled this
        // returns true only when no rationale should be shown.
        return if (waitingForPermission) {
            super.shouldHandlePermission(executor, requestCode, permissions, shouldShowRationale)
        } else {
            !shouldShowRationale
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start)
        val id_start_stage = findViewById<RelativeLayout>(R.id.start_stage)
        id_start_stage.setBackgroundColor(resources.getColor(R.color.ThemeColor))
        val id_progress_tip = findViewById<TextView>(R.id.progress_tip)
        id_progress_tip.setTextColor(resources.getColor(R.color.color_white_99))
        findViewById<TextView>(R.id.version_name_text).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_irain_logo).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_tip_common).visibility = View.GONE
    }

    override fun onPause() {
        super.onPause()
        // Re-arms the guard, so a permission result that arrives after returning to this screen
        // routes again.
        waitingForPermission = true
    }

    override fun onDestroy() {
        // Removes pending runnables, so no screen is launched once this activity is gone.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    @PermissionResult(requestCode = 1000)
    fun onPermissionResult() {
        // Routes only while the guard is set, then clears it so later results for request code
        // 1000 do not route.
        if (waitingForPermission) {
            permissionRequester.routeNext()
        }
        waitingForPermission = false
    }


    override fun onPostResume() {
        super.onPostResume()
        permissionRequester.routeNext()
    }

    override fun onResume() {
        super.onResume()
        // On every resume the launcher badge count is reset to zero and the app unregisters from
        // XG push.
        ShortcutBadger.applyCount(this, 0)
        XGPushManager.unregisterPush(this)
    }

    companion object
}
