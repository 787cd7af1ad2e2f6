/*
 * Hosts the hotel main screen, with HotelMainView.HotelMainViewBase as its tab host and back-key
 * handler. The same presenter also serves as the loading view for an InfoGetPresenter, which
 * fetches in onCreate and unsubscribes in onDestroy. LooperConfigService runs between onResume and
 * onPause. The camera is initialised only if write storage is already granted; otherwise the
 * permission is requested under code 104, and results go to the annotated handlers.
 */
package com.dortatec.business.main.hotel

import android.Manifest
import android.app.Activity
import android.os.Bundle
import com.dortatec.business.R
import com.dortatec.business.base.LoadingView
import com.dortatec.business.looper.LooperConfigService
import com.dortatec.business.main.BaseMainActivity
import com.dortatec.business.supports.InfoGetPresenter
import com.dortatec.business.supports.ToastUtils
import com.dortatec.business.zbar.camera.CameraManager
import com.dortatec.permission.PermissionDialogs
import com.dortatec.permission.PermissionHelper
import com.dortatec.permission.annotation.OnNeverAskAgain
import com.dortatec.permission.annotation.OnPermissionDenied
import com.dortatec.permission.annotation.OnPermissionResult
import com.dortatec.permission.callback.PermissionExecutor
import com.dortatec.permission.callback.RationaleCallback

class HotelMainActivity : BaseMainActivity(), RationaleCallback {
    private val presenter = object : HotelMainView.HotelMainViewBase() {
        override fun provideActivity(): Activity {
            return this@HotelMainActivity
        }
    }
    private val looperConfig = LooperConfigService();
    /**
     * Declared after presenter, so the presenter already exists when it is cast to LoadingView
     * here.
     */
    private val infoGetPresenter: InfoGetPresenter = InfoGetPresenter.Impl(presenter as LoadingView)

    override fun getKeyboardTargetIds(): IntArray? {
        // Names the room input view as this screen's keyboard target.
        return intArrayOf(R.id.input_room);
    }

    override fun createTabHost(): HotelMainView {
        return presenter;
    }

    override fun onBackPressed() {
        // A true result means the presenter consumed the back press, either through fragment
        // interception or through the exit tracker. Only on false does the default back handling
        // run.
        if (presenter.handleBack(fragment, mExitTracker)) {
            return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        infoGetPresenter.fetchInfo();
        if (PermissionHelper.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Runs only when the permission is held at creation time; granting it later through
            // code 104 leads to the empty onPermissionResult.
            CameraManager.init(application);
        } else {
            PermissionHelper.request(this, 104, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the subscriptions started by fetchInfo so they do not outlive the activity.
        infoGetPresenter.unsubscribeAll()
    }

    override fun onPause() {
        super.onPause()
        // Paired with start in onResume, so the looper runs only while the activity is in the
        // foreground.
        looperConfig.stop(this);
    }

    override fun onResume() {
        super.onResume()
        looperConfig.start(this);
    }

    @OnPermissionResult(104)
    fun onPermissionResult() {
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionHelper.dispatchResult(this, requestCode, permissions, grantResults)
    }

    @OnNeverAskAgain
    fun onPermissionNeverAskAgain(requestCode: Int) {
        PermissionDialogs.showSettingsGuide(this, requestCode)
    }

    @OnPermissionDenied
    fun onPermissionDenied() {
        ToastUtils.showToast(this, R.string.msg_you_denied_the_permission_request);
    }

    override fun onShowRationale(executor: PermissionExecutor, requestCode: Int, permissions: Array<out String>, showRationale: Boolean): Boolean {
        // Shows the rationale dialog and returns true only when showRationale is false; otherwise
        // it returns false.
        if (!showRationale) {
            PermissionDialogs.showRationale(this, executor, requestCode, *permissions)
            return true
        }
        return false
    }

}
