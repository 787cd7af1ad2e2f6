/*
 * Makes a given request the single current one, then starts the download service for whichever
 * request is current.
 */
package com.drarivel.upgrade.download

/**
 * 下载入口。
 */
object DownloadManager {

    /**
     * 下载 [request]；为 null 时继续尚未完成的下载（例如失败后保留的请求）。
     * 已在下载或没有请求时不做任何事。
     */
    fun start(request: DownloadRequest?) {
        if (request != null) {
            DownloadRequest.set(request)
        }
        val current = DownloadRequest.current() ?: return
        DownloadManager2.builder.startDownload(current.context)
    }
}
