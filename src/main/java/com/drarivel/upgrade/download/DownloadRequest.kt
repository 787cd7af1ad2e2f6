package com.drarivel.upgrade.download

import android.content.Context

/**
 * 一次待下载的安装包。同一时间只有一个：[current]。
 *
 * @property context 应用 Context
 * @property url 安装包地址
 * @property apkName 保存的文件名
 * @property builder 下载界面，可为空
 */
data class DownloadRequest(
        val context: Context,
        val url: String,
        val apkName: String,
        val builder: DownloadBuilder?
) {

    companion object {
        @Volatile
        private var current: DownloadRequest? = null

        fun current(): DownloadRequest? = current

        internal fun set(request: DownloadRequest?) {
            current = request
        }
    }
}
