/*
 * Hosts the basic main screen: an anonymous MainView.MainViewBase built around this activity
 * supplies the tabs, and the badge and tab calls go to that same object. Push registration runs in
 * onCreate before super.onCreate, and the storage permission is then requested under code 103.
 * Permission results pass through PermissionHelper.dispatchResult to the annotated handlers below.
 * As an EventBus subscriber, the activity also turns the accounts badge on when an alert event
 * arrives.
 */
package com.dortatec.business.main.basic

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import com.dortatec.business.R
import com.dortatec.business.eventbus.EventTargetMarker
import com.dortatec.business.eventbus.MessageEvent
import com.dortatec.business.main.BaseMainActivity
import com.dortatec.business.supports.Constants
import com.dortatec.business.supports.ToastUtils
import com.dortatec.permission.PermissionDialogs
import com.dortatec.permission.PermissionHelper
import com.dortatec.permission.annotation.OnNeverAskAgain
import com.dortatec.permission.annotation.OnPermissionDenied
import com.dortatec.permission.annotation.OnPermissionResult
import com.dortatec.permission.callback.PermissionExecutor
import com.dortatec.permission.callback.RationaleCallback
import org.greenrobot.eventbus.Subscribe

@EventTargetMarker
class MainActivity : BaseMainActivity(), RationaleCallback {

    /**
     * The presenter reaches this activity through provideActivity, which returns it via host().
     */
    private val presenter = object : MainView.MainViewBase() {
        override fun provideActivity(): Activity {
            return host()
        }

        fun host(): MainActivity {
            return this@MainActivity
        }
    }

    fun refreshBadge(show: Boolean) {
        presenter.updateBadge(show)
    }

    fun clearBadge() {
        presenter.clearBadge()
    }

    /**
     * Returning the same presenter instance lets refreshBadge, clearBadge and selectTab act on the
     * tabs that the base activity shows.
     */
    override fun createTabHost(): MainView = presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        presenter.registerPush()
        super.onCreate(savedInstanceState)
        if (!PermissionHelper.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Code 103 must match @OnPermissionResult(103) so the result reaches
            // onPermissionResult.
            PermissionHelper.request(this, 103, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Constants.resultCodeBackHome == resultCode) {
            // Index 0 is the first tab from createTabs: Record for a HOTEL_MANAGER, and the coupon
            // or meeting tab for any other role.
            presenter.selectTab(0)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // A fragment that intercepts the key consumes it outright, so the exit tracker never sees
        // it. Otherwise the tracker gets first chance, then the default handling.
        if (fragment?.shouldIntercept() == true) {
            return true
        }
        return mExitTracker.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event)

    }

    @OnPermissionResult(103)
    fun onPermissionResult() {
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Routes the system result to the handler annotated for this request code, or to the
        // denied or never-ask-again handler.
        PermissionHelper.dispatchResult(this, requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        presenter.checkBadgeOnResume()
    }

    @OnNeverAskAgain
    fun onPermissionNeverAskAgain(requestCode: Int) {
        PermissionDialogs.showSettingsGuide(this, requestCode)
    }

    @OnPermissionDenied
    fun onPermissionDenied() {
        ToastUtils.showToast(this, R.string.msg_you_denied_the_permission_request)
    }

    override fun onShowRationale(executor: PermissionExecutor, requestCode: Int, permissions: Array<out String>, showRationale: Boolean): Boolean {
        // When showRationale is false, the activity shows its own rationale dialog and returns
        // true; when it is true, it returns false without showing anything.
        if (!showRationale) {
            PermissionDialogs.showRationale(this, executor, requestCode, *permissions)
            return true
        }
        return false
    }

    @Subscribe
    fun updatePermission(event: MessageEvent) {
        // Only alert events change the badge, and only to visible (still gated on manager in
        // updateBadge); a non-alert event never hides it.
        if (event.isAlert) {
            presenter.updateBadge(true)
        }
    }

}
