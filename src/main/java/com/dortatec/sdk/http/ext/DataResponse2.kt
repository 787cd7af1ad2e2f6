/*
 * Adds a typed data value to a copy of a BaseResponse's fields.
 */
package com.dortatec.sdk.http.ext

open class DataResponse2<V>(response: BaseResponse, @JvmField val data: V) : BaseResponse(response)
