/*
 * Passes each hostname and TLS session unchanged to OkHttp's OkHostnameVerifier singleton and
 * returns its verdict.
 */
package com.drarivel.upgrade.http

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLSession

import okhttp3.internal.tls.OkHostnameVerifier

/**
 * 校验服务器证书中的主机名，规则与 OkHttp 默认的一致。
 */
class UpgradeHostnameVerifier : HostnameVerifier {

    override fun verify(hostname: String, session: SSLSession): Boolean =
            OkHostnameVerifier.INSTANCE.verify(hostname, session)
}
