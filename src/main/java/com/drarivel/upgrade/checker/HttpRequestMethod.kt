package com.drarivel.upgrade.checker

/**
 * 检查更新请求的 HTTP 方法。
 */
enum class HttpRequestMethod {
    GET,
    POST
}
