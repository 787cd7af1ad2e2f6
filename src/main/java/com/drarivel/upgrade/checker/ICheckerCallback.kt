package com.drarivel.upgrade.checker

/**
 * 检查更新的结果回调，在主线程调用。
 */
interface ICheckerCallback {

    /** 服务器返回了可解析的结果，不论是否有新版本 */
    fun onCheckResult(response: CheckResponse)

    /** 请求失败或返回内容无法解析 */
    fun onCheckFailed(message: String)
}
