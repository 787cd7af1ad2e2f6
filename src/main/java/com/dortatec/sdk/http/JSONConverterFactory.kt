/*
 * Picks a Retrofit body converter from the raw class of each declared response type, and gives the
 * list and single-data converters the class of the type's first type argument. Any other type gets
 * null, which leaves it to Retrofit's next converter factory.
 */
package com.dortatec.sdk.http

import com.dortatec.sdk.http.ext.BaseResponse
import com.dortatec.sdk.http.ext.DataConverter
import com.dortatec.sdk.http.ext.DataResponse2
import com.dortatec.sdk.http.ext.ListConverter
import com.dortatec.sdk.http.ext.ListResponse
import com.dortatec.sdk.http.ext.ResponseConverter
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * The default response converter: BaseResponse, DataResponse2<T> and ListResponse<T>, with T parsed
 * by the parser registered for it in ObjectParserRegistry.
 */
class JSONConverterFactory : Converter.Factory() {

    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *>? {
        val raw = getRawType(type)
        // The checks run from most specific to base, so a type that is assignable to several of
        // these families takes the first match.
        return when {
            ListResponse::class.java.isAssignableFrom(raw) -> ListConverter(itemType(type))
            DataResponse2::class.java.isAssignableFrom(raw) -> DataConverter(itemType(type))
            BaseResponse::class.java.isAssignableFrom(raw) -> ResponseConverter()
            else -> null
        }
    }

    /**
     * For ListResponse<Coupon> this yields Coupon; the type must be parameterized for the cast to
     * hold.
     */
    private fun itemType(type: Type): Class<*> = getRawType(getParameterUpperBound(0, type as ParameterizedType))
}
