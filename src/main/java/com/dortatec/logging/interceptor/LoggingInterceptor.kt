/*
 * Logs each OkHttp call as one line out and one line back under the tag HTTP.
 */
package com.dortatec.logging.interceptor

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer

/**
 * Logs each request (method, url, JSON body) and its response (code, time, body).
 */
class LoggingInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val body = request.body()?.let { Buffer().also { buffer -> it.writeTo(buffer) }.readUtf8() } ?: ""
        Log.d(TAG, "--> ${request.method()} ${request.url()} $body")
        val start = System.nanoTime()
        val response = chain.proceed(request)
        // peekBody copies the body without consuming the response, so callers can still read it.
        val text = response.peekBody(Long.MAX_VALUE).string()
        // Integer division truncates: 2,700,000 ns logs as 2ms.
        Log.d(TAG, "<-- ${response.code()} ${request.url()} (${(System.nanoTime() - start) / 1_000_000}ms) $text")
        return response
    }

    companion object {
        private const val TAG = "HTTP"
    }
}
