/*
 * Mutable result of a version check, with optional raw response and download details.
 */
package com.drarivel.upgrade.checker

data class CheckResponse(var forceUpgrade: Boolean, var hasNewVersion: Boolean, var originResponse: String?, var downloadUrl: String?, var apkName: String?) {
    companion object
}
