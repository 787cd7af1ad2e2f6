package com.drarivel.upgrade.ui

import android.content.Context

interface IUpgradeUI {
    fun show()
    fun dismiss()
    fun setCancelable(cancelable: Boolean)
    val context: Context

    // Optional hooks, no-op by default
    fun onResponse(originResponse: String) = Unit
    fun onDismiss() = Unit
}
