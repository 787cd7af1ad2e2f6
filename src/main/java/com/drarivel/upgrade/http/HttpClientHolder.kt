package com.drarivel.upgrade.http

import java.security.SecureRandom
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager

import okhttp3.OkHttpClient

/**
 * 用于获取一个 http 客户端。
 */
object HttpClientHolder {

    /**
     * 获取一个延迟的 http 客户端实例。
     */
    private val clientLazy: Lazy<OkHttpClient> = lazy {
        val hostnameVerifier = UpgradeHostnameVerifier()
        val builder = OkHttpClient.Builder()
            .connectTimeout(5000L, TimeUnit.MILLISECONDS)
            .readTimeout(5000L, TimeUnit.MILLISECONDS)
            .writeTimeout(5000L, TimeUnit.MILLISECONDS)
        // A failed TLS setup returns null here, so the first read of client throws and no client
        // is ever built. The trust manager goes with the factory: OkHttp can't read it back from the
        // factory on every platform (JDK 9+ refuses).
        val trustManager = SystemTrustManager()
        builder.sslSocketFactory(createSslSocketFactory(trustManager)!!, trustManager)
            .hostnameVerifier(hostnameVerifier)
            .build()
    }

    /**
     * 对外暴露的 http 客户端实例。
     */
    val client: OkHttpClient by clientLazy

    /**
     * 创建 ssl socket factory 实例。
     *
     * @return 实例。
     */
    private fun createSslSocketFactory(trustManager: SystemTrustManager): SSLSocketFactory? {
        try {
            val sslContext = SSLContext.getInstance("TLS")
            val trustManagers = arrayOf<TrustManager>(trustManager)
            // No key managers are passed, so the client presents no certificate of its own.
            sslContext!!.init(null, trustManagers, SecureRandom())
            return sslContext!!.getSocketFactory()
        } catch (exc: Exception) {
            // 创建失败时返回 null。
        }
        return null
    }
}
