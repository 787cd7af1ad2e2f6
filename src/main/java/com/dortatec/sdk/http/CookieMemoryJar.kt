/*
 * Gives OkHttp a per-process cookie store, so that cookies a server sets are replayed on later
 * requests to the same host and port until the process ends.
 */
package com.dortatec.sdk.http

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * Keeps cookies in memory, keyed by host and port.
 */
class CookieMemoryJar : CookieJar {
    /**
     * Shared by OkHttp's calls, so every read and write locks on this map.
     */
    private val cookieKey = hashMapOf<String, List<Cookie>>()

    private fun keyFor(url: HttpUrl): String {
        return "${url.host()}:${url.port()}"
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        // A host and port that has never stored cookies gets a fresh empty list instead of null.
        return synchronized(cookieKey) { cookieKey[keyFor(url)] } ?: ArrayList()
    }

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>?) {
        // A response with no cookies leaves the stored list in place, so a session survives
        // replies that set nothing.
        if (cookies != null && cookies.isNotEmpty()) {
            // Replaces the whole list for this host and port rather than merging, so cookies
            // missing from the newer response are dropped.
            synchronized(cookieKey) { cookieKey[keyFor(url)] = cookies }
        }
    }
}
