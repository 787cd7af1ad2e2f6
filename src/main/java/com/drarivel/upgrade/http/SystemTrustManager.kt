/*
 * X509 trust manager that hands every client check, server check and issuer query to the
 * platform's default trust manager, so certificates are judged against the system trust store;
 * HttpClientHolder passes it with its socket factory.
 */
package com.drarivel.upgrade.http

import java.security.KeyStore
import java.security.cert.X509Certificate

import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * 使用系统默认信任库校验证书的信任管理器。
 */
class SystemTrustManager : X509TrustManager {

    private val delegate: X509TrustManager = TrustManagerFactory
        .getInstance(TrustManagerFactory.getDefaultAlgorithm())
        .run {
            init(null as KeyStore?)
            // A null key store loads the system default; first() throws if no X509 manager is
            // returned.
            trustManagers.filterIsInstance<X509TrustManager>().first()
        }

    override fun checkClientTrusted(
        chain: Array<X509Certificate>,
        authType: String
    ) {
        delegate.checkClientTrusted(chain, authType)
    }

    override fun checkServerTrusted(
        chain: Array<X509Certificate>,
        authType: String
    ) {
        delegate.checkServerTrusted(chain, authType)
    }

    override fun getAcceptedIssuers(): Array<X509Certificate> {
        return delegate.acceptedIssuers
    }
}
