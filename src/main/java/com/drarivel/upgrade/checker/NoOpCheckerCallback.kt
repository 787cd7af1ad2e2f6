/*
 * Each callback returns Unit straight away, so the response and message go unread.
 */
package com.drarivel.upgrade.checker

/**
 * 未设置回调时使用：忽略所有结果。
 */
object NoOpCheckerCallback : ICheckerCallback {

    override fun onCheckResult(response: CheckResponse) = Unit

    override fun onCheckFailed(message: String) = Unit
}
