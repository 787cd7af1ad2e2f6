package com.dortatec.sdk.http

/**
 * Hands RetrofitProvider the config that its Retrofit instances are built from.
 */
interface ConfigProvider {
    val config: RetrofitConfig
}
