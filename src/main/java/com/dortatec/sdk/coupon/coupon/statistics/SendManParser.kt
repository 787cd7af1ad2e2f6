/*
 * Maps one issuer JSON object to SendMan: "id" goes to userId, "username" to userName and "name"
 * to name. A missing id reads as 0 through getLongValue.
 */
package com.dortatec.sdk.coupon.coupon.statistics

import com.alibaba.fastjson.JSONObject
import com.dortatec.sdk.http.JsonHelper
import com.dortatec.sdk.http.JsonParser

class SendManParser : JsonParser<Any> {
    fun parseSendMan(json: JSONObject): SendMan {
        val userId: Long = json.getLongValue("id")
        val userName: String = JsonHelper.getStringOrEmpty(json, "username")
        val name: String = JsonHelper.getStringOrEmpty(json, "name")
        return SendMan(userId, userName, name)
    }

    override fun parse(jsonObject: JSONObject): Any {
        return parseSendMan(jsonObject)
    }
}
