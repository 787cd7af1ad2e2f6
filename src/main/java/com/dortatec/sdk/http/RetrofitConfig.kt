/*
 * Holds an immutable snapshot of Retrofit settings: base URL, OkHttp client, log level, call
 * adapters and converters. A caller fills a ConfigBuilder and calls build. The builder always puts
 * the shared JSONConverterFactory first in the converter list and rejects adding another one.
 * RetrofitProvider reads the result to build Retrofit instances.
 */
package com.dortatec.sdk.http

import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Only ConfigBuilder.build can create an instance, so every config passes through the builder's
 * checks.
 */
class RetrofitConfig private constructor(configBuilder: ConfigBuilder) {
    val builder: Retrofit.Builder? = configBuilder.builder
    val converterFactories = arrayListOf<Converter.Factory>()
    val callAdapterFactories = arrayListOf<CallAdapter.Factory>()
    val baseUrl: HttpUrl? = configBuilder.baseUrl
    val client: OkHttpClient? = configBuilder.client
    val logLevel: HttpLoggingInterceptor.Level = configBuilder.logLevel

    /**
     * The lists are copied, so factories added to the builder after build do not reach this
     * config.
     */
    init {
        callAdapterFactories.addAll(configBuilder.callAdapterFactories)
        converterFactories.addAll(configBuilder.converterFactories)
    }

    class ConfigBuilder {
        var builder: Retrofit.Builder? = null
            private set
        /**
         * The default JSON converter is always the first entry. Retrofit asks converters in order
         * and uses the first one that handles a type, so this converter takes precedence over any
         * added later.
         */
        val converterFactories = arrayListOf<Converter.Factory>(defaultConverter)
        val callAdapterFactories = arrayListOf<CallAdapter.Factory>()
        var baseUrl: HttpUrl? = null
            private set
        var client: OkHttpClient? = null
            private set
        var logLevel: HttpLoggingInterceptor.Level = HttpLoggingInterceptor.Level.NONE
            private set

        /**
         * Every setter calls this first and throws while `builder` is non-null, so a custom
         * Retrofit.Builder cannot be combined with these settings.
         */
        private fun checkNotCustomized() {
            if (builder != null) {
                throw IllegalAccessException("You are using a customized Retrofit.Builder")
            }
        }

        fun setBaseUrl(url: HttpUrl): ConfigBuilder {
            checkNotCustomized()
            this.baseUrl = url
            return this
        }

        fun setClient(client: OkHttpClient): ConfigBuilder {
            checkNotCustomized()
            this.client = client
            return this
        }

        fun addCallAdapterFactory(factory: CallAdapter.Factory): ConfigBuilder {
            checkNotCustomized()
            callAdapterFactories.add(factory)
            return this
        }

        fun addConverterFactory(factory: Converter.Factory): ConfigBuilder {
            checkNotCustomized()
            // Rejected because a JSONConverterFactory is already in the list from construction.
            if (factory is JSONConverterFactory) {
                throw IllegalArgumentException("<JSONConverterFactory> is set by default")
            }
            converterFactories.add(factory)
            return this
        }

        fun build(): RetrofitConfig {
            return RetrofitConfig(this)
        }
    }

    companion object {
        /**
         * One shared instance, placed in every ConfigBuilder's converter list.
         */
        val defaultConverter = JSONConverterFactory()
    }
}
