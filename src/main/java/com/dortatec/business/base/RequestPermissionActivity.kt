/*
 * Base activity that requests runtime permissions through the Permissions library and answers its
 * callbacks. It shows a rationale dialog before asking again, a toast on denial, and a settings
 * dialog when the user chose never to be asked again. System results are forwarded to Permissions.
 */
package com.dortatec.business.base

import com.dortatec.business.R
import com.dortatec.business.supports.ToastUtils.showToast
import com.dortatec.permission.PermissionDialogs
import com.dortatec.permission.Permissions
import com.dortatec.permission.annotation.NeverAskAgain
import com.dortatec.permission.annotation.PermissionDenied
import com.dortatec.permission.callback.RationaleCallback
import com.dortatec.permission.callback.RequestExecutor

/**
 * 权限请求的基础Activity
 */
open class RequestPermissionActivity : BaseActivity(), RationaleCallback {

    fun requestPermissions(requestCode: Int, vararg permission: Array<String>) {
        Permissions.request(this, requestCode, *permission)
    }

    /**
     * Returns true when it has shown the rationale dialog itself. When never is true it does
     * nothing and returns false.
     */
    override fun onRationale(executor: RequestExecutor, requestCode: Int, permissions: Array<out String>, never: Boolean): Boolean {
        if (!never) {
            PermissionDialogs.showRationaleDialog(this, executor, requestCode, *permissions)
            return true
        }
        return false
    }

    @PermissionDenied
    fun onPermissionDenied() {
        showToast(this, R.string.msg_you_denied_the_permission_request)
    }

    @NeverAskAgain
    fun onPermissionNeverAskAgain(requestCode: Int) {
        PermissionDialogs.showSettingDialog(this, requestCode)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // super runs first, then the result is handed to Permissions with this activity as the
        // target.
        Permissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

}
