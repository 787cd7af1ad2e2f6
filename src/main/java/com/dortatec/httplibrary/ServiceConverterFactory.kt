/*
 * Tells Retrofit how to encode request bodies of type Params. Unless the service method carries
 * CloseToken, the map gets a token entry from the token loader and is written as a UTF-8 JSON
 * body. Any other type, and every response, is left to later factories by returning null.
 */
package com.dortatec.httplibrary

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.OutputStreamWriter
import java.lang.reflect.Type
import java.nio.charset.Charset
import okhttp3.RequestBody
import okhttp3.ResponseBody
import okio.Buffer
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * 自动添加TOKEN
 * 添加 CloseToken 注解忽略添加TOKEN
 *
 */
class ServiceConverterFactory : Converter.Factory() {

    override fun responseBodyConverter(type: Type?, annotations: Array<Annotation>?, retrofit: Retrofit?): Converter<ResponseBody, *>? {
        return null
    }

    override fun requestBodyConverter(type: Type?,
                                      parameterAnnotations: Array<Annotation>?,
                                      methodAnnotations: Array<Annotation>,
                                      retrofit: Retrofit?): Converter<*, RequestBody>? {
        // Only a plain class matches; a parameterized type falls through to null.
        if (type is Class<*>) {
            if (Params::class.java.isAssignableFrom(type)) {
                for (anno in methodAnnotations) {
                    // Matching on the annotation class lets CloseToken opt a method out, handing
                    // its body to the next factory.
                    if (CloseToken::class == anno.annotationClass) {
                        return null
                    }
                }
                return JSONToRequestBodyConverter.INSTANCE
            }
        }
        return null
    }

    private class JSONToRequestBodyConverter : Converter<Params, RequestBody> {
        override fun convert(value: Params): RequestBody {
            // Changes the caller's map and overwrites any existing token key; a null token is
            // stored as null.
            value.put("token",RetrofitClient.TOKEN_LOADER.load())
            val buffer = Buffer()
            val writer = OutputStreamWriter(
                    buffer.outputStream(),
                    Charset.forName("UTF-8")
            )
            val jsonWriter = Gson().newJsonWriter(writer)
            val ca = Gson().getAdapter(TypeToken.get(Params::class.java))
            ca.write(jsonWriter, value)
            jsonWriter.close()
            return RequestBody.create(RetrofitClient.MEDIA_TYPE, buffer.readByteString())
        }

        companion object {
            /**
             * The converter holds no state, so one shared instance serves every request.
             */
            internal val INSTANCE = JSONToRequestBodyConverter()
        }
    }

    companion object {

        fun create(): ServiceConverterFactory {
            return ServiceConverterFactory()
        }
    }
}
