/*
 * Holds one Retrofit instance and a cache of service proxies for the whole app. init must run
 * before getInstance or any request: it stores the token loader and app version, then builds an
 * OkHttp client. That client's interceptors add version headers and fill empty request bodies with
 * a JSON object holding the token. Params bodies are encoded by ServiceConverterFactory first, and
 * everything else falls back to Gson.
 */
package com.dortatec.httplibrary

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.io.OutputStreamWriter
import java.nio.charset.Charset
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit 客户端工具
 *
 */
object RetrofitClient {
    internal val MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8")
    private var BASE_URL: HttpUrl? = null
    /**
     * Service proxies keyed by the interface class passed to getInstance.
     */
    private val sServices = HashMap<Class<*>, Any>()
    /**
     * Timeouts in seconds, read only when init builds the client.
     */
    private var READ_TIMEOUT: Int = 20
    private var WRITE_TIMEOUT: Int = 20
    private var CONN_TIMEOUT: Int = 20
    /**
     * Set by init; reading it earlier throws UninitializedPropertyAccessException.
     */
    internal lateinit var TOKEN_LOADER: ILoader<String>
    private lateinit var mRetrofit: Retrofit;
    private lateinit var APP_VERSION: String;


    fun <T> getInstance(clazz: Class<T>): T {
        var service = sServices[clazz]
        if (service == null || service.javaClass != clazz) {
            service = mRetrofit.create(clazz)!!
            sServices[clazz] = service
        }
        return clazz.cast(service)
    }


    fun init(baseUrl: String, appVersion: String, tokenProvider: ILoader<String>) {

        TOKEN_LOADER = tokenProvider
        APP_VERSION=appVersion;

        val okHttpClient = OkHttpClient.Builder()
                .addInterceptor(HeaderInterceptor())
                .addInterceptor(JSONRequestInterceptor())
                .connectTimeout(CONN_TIMEOUT.toLong(), TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT.toLong(), TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT.toLong(), TimeUnit.SECONDS)
                .build()
        // Converter factories are tried in order, so ServiceConverterFactory claims Params bodies
        // and Gson handles all other bodies and every response.
        mRetrofit=Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(baseUrl)
                .addConverterFactory(ServiceConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
    }

    /**
     * Returns true when Gson parses the text into any value without a syntax error; empty text
     * returns false.
     */
    private fun isJson(value: String): Boolean {
        if (TextUtils.isEmpty(value)) {
            return false
        }
        val gson = Gson()
        try {
            gson.fromJson(value, Any::class.java)
            return true
        } catch (ignore: JsonSyntaxException) {
        }
        return false

    }


    private class JSONRequestInterceptor : Interceptor {

        /**
         * Requests with no body, or with a body of known positive length, pass through unchanged.
         * A body reporting length 0 or -1 (unknown) is replaced by a JSON object holding only the
         * token, keeping the request method.
         */
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            if (request.body() == null) {
                return chain.proceed(request)
            } else if (request.body()!!.contentLength() > 0) {
                return chain.proceed(request)
            } else {
                val params = Params()
                // When the loader yields null, the map stays empty and the body is written as {}.
                if (null != TOKEN_LOADER.load()) {
                    params["token"] = TOKEN_LOADER.load()
                }
                val buffer = Buffer()
                val writer = OutputStreamWriter(
                        buffer.outputStream(),
                        Charset.forName("UTF-8"))
                val jsonWriter = Gson().newJsonWriter(writer)
                val gson = Gson()
                val contentAdapter = gson.getAdapter(TypeToken.get(Params::class.java))
                contentAdapter.write(jsonWriter, params)
                // Closing flushes the writer's buffered characters into the buffer before its
                // bytes are read.
                jsonWriter.close()
                val newRequest = request.newBuilder()
                        .method(request.method(),
                                RequestBody.create(MEDIA_TYPE, buffer.readByteString()))
                        .build()
                return chain.proceed(newRequest)

            }

        }
    }

    /**
     * get common heads
     */
    class HeaderInterceptor : Interceptor {

        override fun intercept(chain: Interceptor.Chain): Response {

            val requestBuilder = chain.request().newBuilder()
            // header replaces any existing value of the same name; e.g. app version 2.1 sends
            // Accept-Version V2.1.
            val request = requestBuilder.header("User-Agent", "ExampleAPIClientAndroid")
                    .header("Accept-Version", "V"+ APP_VERSION)
                    .build()
            return chain.proceed(request)
        }
    }

}
