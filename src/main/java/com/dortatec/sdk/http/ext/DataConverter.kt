/*
 * Converts a response body into a DataResponse2 by parsing the JSON, splitting it with
 * ResponseConverter.parse and passing the data object to the parser registered for the target
 * type.
 */
package com.dortatec.sdk.http.ext

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.dortatec.sdk.http.ObjectParserRegistry
import okhttp3.ResponseBody
import retrofit2.Converter

class DataConverter(private val type: Class<*>) : Converter<ResponseBody, DataResponse2<*>> {

    private fun parseBody(body: ResponseBody): DataResponse2<*> {
        val text = body.string()
        val json = JSON.parseObject(text)
        val response = ResponseConverter.parse(json)

        val parser = ObjectParserRegistry.getParser(type)
        // On failure the parser still runs, but it gets an empty object instead of the data.
        val dataJson = if (response.isSuccess()) response.dataJSON else JSONObject(0)
        return DataResponse2(response, parser.parse(dataJson))
    }

    override fun convert(value: ResponseBody?): DataResponse2<*> {
        return parseBody(value!!)
    }
}
