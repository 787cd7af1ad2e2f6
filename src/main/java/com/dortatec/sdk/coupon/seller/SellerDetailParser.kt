/*
 * Builds a SellerDetailObject from one seller JSON object, reading the same keys as SellerParser
 * plus "memo"; parseObject returns that result typed as Any.
 */
package com.dortatec.sdk.coupon.seller

import com.alibaba.fastjson.JSONObject
import com.dortatec.sdk.http.JsonHelper
import com.dortatec.sdk.http.JsonParser

class SellerDetailParser : JsonParser<SellerDetailObject> {

    /**
     * Seller 信息解析
     */
    override fun parse(jsonObject: JSONObject): SellerDetailObject {
        return SellerDetailObject(
                id = jsonObject.getIntValue("id"),
                name = JsonHelper.getStringOrEmpty(jsonObject, "name"),
                phone = JsonHelper.getStringOrEmpty(jsonObject, "phone"),
                statusCode = jsonObject.getIntValue("status"),
                createTime = jsonObject.getLongValue("ctime"),
                username = JsonHelper.getStringOrEmpty(jsonObject, "username"),
                memo = JsonHelper.getStringOrEmpty(jsonObject, "memo")
        )
    }

    fun parseObject(jsonObject: JSONObject): Any {
        return parse(jsonObject)
    }
}
