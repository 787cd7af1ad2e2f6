/*
 * Serializes Retrofit request bodies to fastjson bytes with CouponClient.mediaType, using one of
 * two stateless singleton converters. A body goes out unchanged only when its type is a JSONParams
 * subclass and the method carries MethodMarker. Every other body, whatever its type, first gets a
 * "token" entry from CouponClient.TOKEN_LOADER. Response conversion is left to other factories.
 */
package com.dortatec.sdk.coupon

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

/**
 * JSON Request Json Converter Factory.
 */
class JsonRequestConverterFactory : Converter.Factory() {

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<Annotation>,
        methodAnnotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody>? {
        // Class的isAssignableFrom用于判断一个Class类型是否是另一个Class的子类。
        if (type is Class<*> && JSONParams::class.java.isAssignableFrom(type)) {
            // 带有 MethodMarker 注解的方法不添加token
            for (annotation in methodAnnotations) {
                // The loop stops at the first MethodMarker found, so how many other annotations
                // the method has or their order does not matter.
                if (annotation is MethodMarker) {
                    return JsonBodyConverter.INSTANCE
                }
            }
        }
        return TokenBodyConverter.INSTANCE
    }

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        // Returning null tells Retrofit this factory declines responses, so a later-registered
        // factory must convert them.
        return null
    }

    private class JsonBodyConverter : Converter<JSONObject, RequestBody> {

        override fun convert(value: JSONObject): RequestBody? {
            return RequestBody.create(
                CouponClient.mediaType,
                JSON.toJSONBytes(value)
            )
        }

        companion object {
            val INSTANCE = JsonBodyConverter()
        }

    }

    private class TokenBodyConverter : Converter<JSONObject, RequestBody> {

        /**
         * This changes the caller's object: put replaces any "token" the caller set, and the entry
         * stays in that object after the body is built.
         */
        override fun convert(value: JSONObject): RequestBody? {
            // 添加token
            value.put("token", CouponClient.TOKEN_LOADER.get())
            return RequestBody.create(
                CouponClient.mediaType,
                JSON.toJSONBytes(value)
            )
        }

        companion object {
            val INSTANCE = TokenBodyConverter()
        }
    }

    companion object {

        fun create(): JsonRequestConverterFactory {
            return JsonRequestConverterFactory()
        }

    }

}
