/*
 * Holds request parameters as a fastjson JSON object, optionally starting with one name/value
 * pair. validate() throws IOException unless a non-empty "token" string is present.
 */
package com.dortatec.sdk.coupon

import com.alibaba.fastjson.JSONObject
import java.io.IOException

open class JSONParams : JSONObject {

    constructor() : super()
    constructor(name: String, value: Any) : super() {
        put(name, value)
    }

    /**
     * 校验参数.
     *
     * @throws IOException 当参数不符合要求时
     */
    @Throws(IOException::class)
    fun validate() {
        val token = getString("token")
        if (token == null || token.isEmpty()) {
            throw IOException("Param (token) is REQUIRED !")
        }
    }


}
