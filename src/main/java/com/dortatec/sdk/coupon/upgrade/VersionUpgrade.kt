/*
 * Holds the result of an upgrade check as four strings, with value equality from the data class.
 */
package com.dortatec.sdk.coupon.upgrade

data class VersionUpgrade(
    // 最低允许版本号
    val minVersion: String,
    // 最新版本号
    val newVersion: String,
    // 下载地址
    val downloadUrl: String,
    // 更新说明
    val description: String
)
