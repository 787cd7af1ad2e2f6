/*
 * Runs an asynchronous update check with OkHttp, using the settings of CheckerBuilder's shared
 * instance. It parses the JSON reply into a CheckResponse and reports either the result or the
 * failure to the listener on the main thread. A reply that reports a new version with an http
 * download URL opens the configured upgrade UI. Choosing to upgrade there hands a DownloadRequest
 * to DownloadManager.
 */
package com.drarivel.upgrade.checker

import android.content.Context
import android.os.Handler
import com.drarivel.upgrade.download.DownloadBuilder
import com.drarivel.upgrade.download.DownloadManager
import com.drarivel.upgrade.download.DownloadRequest
import com.drarivel.upgrade.http.HttpClientHolder
import com.drarivel.upgrade.util.isHttpUrl
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

/**
 * 按 [CheckerBuilder] 的设置请求检查更新；有新版本时把结果交给升级界面，
 * 用户点击升级后开始下载。
 */
object CheckerLauncher {

    fun launch(context: Context) {
        val builder = CheckerBuilder.InstanceHolder.builder
        // A disabled checker, or a URL that isHttpUrl rejects, ends here without calling the
        // listener.
        if (!builder.enabled || !builder.url.isHttpUrl()) {
            return
        }
        // OkHttp's method() requires a body for POST and none for GET, hence the empty body or
        // null.
        val body = if (builder.requestMethod == HttpRequestMethod.POST) RequestBody.create(null, ByteArray(0)) else null
        val request = Request.Builder().url(builder.url).method(builder.requestMethod.name, body).build()
        // OkHttp runs its callbacks on its own threads, so every listener and UI call is posted
        // through this handler.
        val mainHandler = Handler(context.mainLooper)
        HttpClientHolder.client.newCall(request).enqueue(object : Callback {

            override fun onFailure(call: Call, e: IOException) {
                mainHandler.post { builder.listener.onCheckFailed(e.message ?: e.toString()) }
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response; a missing body becomes an empty string, which then
                // fails to parse.
                val text = response.use { it.body()?.string() ?: "" }
                val result = try {
                    // Non-2xx replies and unparsable text both yield null and are reported as
                    // "HTTP" plus the status code, so bad JSON in a 200 reply reads "HTTP 200".
                    if (response.isSuccessful) CheckResponse.parse(text) else null
                } catch (e: JSONException) {
                    null
                }
                mainHandler.post {
                    if (result == null) {
                        builder.listener.onCheckFailed("HTTP " + response.code())
                    } else {
                        builder.listener.onCheckResult(result)
                        // A null downloadUrl compares as false here, so the dialog needs both the
                        // flag and an http URL.
                        if (result.hasNewVersion && result.downloadUrl?.isHttpUrl() == true) {
                            showUpgrade(builder, result)
                        }
                    }
                }
            }
        })
    }

    private fun showUpgrade(builder: CheckerBuilder, result: CheckResponse) {
        val ui = builder.ui
        ui.onResponse(result.originResponse ?: "")
        // AppUpgrader reads this flag as "forced".
        ui.setCancelable(result.forceUpgrade)
        ui.updateCallback(object : com.drarivel.upgrade.ui.IUserOptionCallback {
            override fun onUpgrade(context: Context) {
                val url = result.downloadUrl!!
                // Without an apkName the last URL segment is used: a URL ending in
                // /files/app-2.apk saves as app-2.apk.
                val apkName = result.apkName?.takeIf { it.isNotEmpty() } ?: url.substringAfterLast('/')
                DownloadManager.start(DownloadRequest(context.applicationContext, url, apkName, ui as? DownloadBuilder))
            }

            override fun onCancel() {
                ui.dismissDialog()
                ui.onDismiss()
            }
        })
        ui.showDialog()
    }
}

/**
 * 服务器返回的 JSON：hasNewVersion、forceUpgrade、downloadUrl、apkName；
 * 原文保存在 originResponse，供界面读取其余字段。
 */
internal fun CheckResponse.Companion.parse(text: String): CheckResponse {
    val json = JSONObject(text)
    return CheckResponse(
            forceUpgrade = json.optBoolean("forceUpgrade"),
            hasNewVersion = json.optBoolean("hasNewVersion"),
            originResponse = text,
            downloadUrl = json.optString("downloadUrl").takeIf { it.isNotEmpty() },
            apkName = json.optString("apkName").takeIf { it.isNotEmpty() })
}
