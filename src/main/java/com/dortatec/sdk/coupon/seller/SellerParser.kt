/*
 * Builds a SellerObject from a JSON object; the instance parse hands off to the companion parse,
 * so other code can parse without creating a parser.
 */
package com.dortatec.sdk.coupon.seller

import com.alibaba.fastjson.JSONObject
import com.dortatec.sdk.http.JsonHelper
import com.dortatec.sdk.http.JsonParser

internal class SellerParser : JsonParser<SellerObject> {

    override fun parse(jsonObject: JSONObject): SellerObject {
        // The class name is needed to reach the companion function, because an unqualified parse
        // here would call this method again and recurse without end.
        return SellerParser.parse(jsonObject)
    }

    fun parseObject(jsonObject: JSONObject): Any {
        return parse(jsonObject)
    }

    companion object {

        fun parse(jsonObject: JSONObject): SellerObject {
            // Creation time is read from "ctime", and missing numeric keys read as 0 through
            // getIntValue and getLongValue.
            return SellerObject(
                    id = jsonObject.getIntValue("id"),
                    username = JsonHelper.getStringOrEmpty(jsonObject, "username"),
                    name = JsonHelper.getStringOrEmpty(jsonObject, "name"),
                    phone = JsonHelper.getStringOrEmpty(jsonObject, "phone"),
                    statusCode = jsonObject.getIntValue("status"),
                    createTime = jsonObject.getLongValue("ctime")
            )
        }
    }
}
