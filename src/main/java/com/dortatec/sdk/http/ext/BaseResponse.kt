/*
 * Holds a parsed response's status code, error text and data object; success means the code equals
 * ResponseConverter's configured success code.
 */
package com.dortatec.sdk.http.ext

import com.alibaba.fastjson.JSONObject

open class BaseResponse(@JvmField val code: Int, @JvmField val error: String, @JvmField val dataJSON: JSONObject) {

    constructor(response: BaseResponse) : this(response.code, response.error, response.dataJSON)

    open fun isSuccess(): Boolean = ResponseConverter.CODE_SUCCESS == code

    open fun hasData(): Boolean = !dataJSON.isEmpty()
}
