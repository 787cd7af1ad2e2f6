/*
 * Creates Retrofit instances from a config supplied once through setConfigProvider. The config is
 * read from the provider and checked on the first createRetrofit call, then kept for the rest of
 * the process. When the config has no client, a default OkHttp client is used that sets a
 * User-Agent, logs at the configured level and keeps cookies in memory.
 */
package com.dortatec.sdk.http

import java.util.concurrent.atomic.AtomicReference

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit

object RetrofitProvider {
    /**
     * Must be set before the first createRetrofit call, because the config is read lazily only
     * once.
     */
    private val configRef = AtomicReference<ConfigProvider>()

    /**
     * Runs on the first access only. Later setConfigProvider calls do not change the config
     * already used.
     */
    private val realConfigLazy = lazy {
        val config = (configRef.get()
                ?: throw IllegalArgumentException("Not set <RetrofitProviderConfig> yet! Call <RetrofitProvider.setConfigProvider(RetrofitProviderConfig)> method to set, BEFORE ANY REQUESTS SEND BY RetrofitProvider!"))
                .config
        // A size of one means only the default JSON converter was registered, so a warning is
        // printed but no exception is thrown.
        if (config.converterFactories.size <= 1) {
            println("Without any <ServiceConverterFactory> implements ?")
        }
        config

    }
    /**
     * Built once and shared by every Retrofit instance whose config has no client, so all of them
     * use one cookie jar.
     */
    private val defClientLazy = lazy {
        val newClient = HttpLoggingInterceptor().apply {
            level = realConfig.logLevel
        }
        // The header interceptor is added before the logging one, so the logged request already
        // carries the User-Agent.
        OkHttpClient.Builder()
                .addInterceptor { chain ->
                    val request = chain.request()
                            .newBuilder()
                            .header("User-Agent", "EXAMPLE-SDK/0.6 (Retrofit2; Android only)")
                            .build()
                    chain.proceed(request)
                }
                .addInterceptor(newClient)
                .cookieJar(CookieMemoryJar())
                .build()
    }

    @JvmStatic
    fun setConfigProvider(provider: ConfigProvider) {
        configRef.set(provider)
    }

    @JvmStatic
    fun createRetrofit(): Retrofit {
        return buildRetrofit(realConfig)
    }

    private val realConfig: RetrofitConfig
        get() {
            return realConfigLazy.value
        }

    val defClient: OkHttpClient
        get() {
            return defClientLazy.value
        }

    private fun buildRetrofit(config: RetrofitConfig): Retrofit {
        // A custom builder from the config is used as it is, and baseUrl, client and the factory
        // lists are ignored.
        return (config.builder ?: Retrofit.Builder().apply {
            baseUrl(config.baseUrl ?: throw IllegalArgumentException("Not set <BaseURL> yet"))
            // Using defClient here forces the config and the default client to load if they have
            // not loaded yet.
            client(config.client ?: defClient)
            config.callAdapterFactories.forEach {
                addCallAdapterFactory(it)
            }
            config.converterFactories.forEach {
                addConverterFactory(it)
            }
        }).build()
    }
}
