/*
 * Builds a Province and its City list from one JSON object holding a cities array.
 */
package com.dortatec.sdk.coupon.user.login

import com.alibaba.fastjson.JSONObject
import com.dortatec.sdk.http.JsonParser
import com.dortatec.sdk.http.getJsonArrayOrEmpty
import com.dortatec.sdk.http.getStringOrEmpty

class ProvinceParser : JsonParser<Province> {
    override fun parse(json: JSONObject) = with(json) {
        val citiesJsonArray = getJsonArrayOrEmpty("cities")
        val cities = mutableListOf<City>()
        // Cities keep the array's order, and each starts unchecked.
        for (i in 0 until citiesJsonArray.size) {
            // Every element must be a JSON object, otherwise this cast throws ClassCastException.
            val cityObject = citiesJsonArray.get(i) as JSONObject
            cities.add(
                City(
                    cityObject.getIntValue("id"),
                    cityObject.getStringOrEmpty("name")
                )
            )
        }
        Province(
            getIntValue("id"),
            getStringOrEmpty("name"),
            cities
        )
    }
}
