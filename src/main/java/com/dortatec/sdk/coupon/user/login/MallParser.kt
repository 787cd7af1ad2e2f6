/*
 * Builds a Mall from a JSON object; the id comes from mall_id, reading 0 when absent.
 */
package com.dortatec.sdk.coupon.user.login

import com.alibaba.fastjson.JSONObject
import com.dortatec.sdk.http.JsonParser
import com.dortatec.sdk.http.getStringOrEmpty

class MallParser: JsonParser<Mall> {
    override fun parse(json: JSONObject) = with(json) {
        Mall(
            id = getIntValue("mall_id"),
            name =  getStringOrEmpty("name")
        )
    }
}
