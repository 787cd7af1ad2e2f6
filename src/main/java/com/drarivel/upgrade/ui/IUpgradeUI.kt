/*
 * Contract for the upgrade dialog: show, dismiss, cancelability and context, plus optional
 * response and dismiss hooks.
 */
package com.drarivel.upgrade.ui

import android.content.Context

interface IUpgradeUI {
    fun showDialog()
    fun dismissDialog()
    fun setCancelable(cancelable: Boolean)
    fun getContext(): Context?

    // Optional hooks, no-op by default
    fun onResponse(originResponse: String) = Unit
    fun onDismiss() = Unit
}
