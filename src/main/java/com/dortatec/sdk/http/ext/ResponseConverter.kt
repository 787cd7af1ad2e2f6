/*
 * Reads the status code from a JSON response and splits it into a BaseResponse. On success it
 * keeps the data object and leaves the error empty; otherwise it keeps the error text and empties
 * the data. DataConverter and ListConverter share parse, so the key names and success code set
 * here govern all three converters. These settings come from JVM system properties that are read
 * once and cached.
 */
package com.dortatec.sdk.http.ext

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.dortatec.sdk.http.JsonHelper
import okhttp3.ResponseBody
import retrofit2.Converter

/**
 * Json 响应分析作用
 *
 */
class ResponseConverter : Converter<ResponseBody, BaseResponse> {

    companion object {

        // 保存Key名称的系统属性名
        const val PROPERTY_ERROR = "sdk:connector:http:json:keys.error"
        const val PROPERTY_CODE = "sdk:connector:http:json:keys.code"
        const val PROPERTY_DATA = "sdk:connector:http:json:keys.data"
        const val PROPERTY_SUCCESS = "sdk:connector:http:json:keys.success"

        /**
         * 主辅Key配置。默认的名称是：code, data, error
         */
        val NAME_ERROR by lazy { System.getProperty(PROPERTY_ERROR, "error") }
        val NAME_CODE by lazy { System.getProperty(PROPERTY_CODE, "code") }
        val NAME_DATA by lazy { System.getProperty(PROPERTY_DATA, "data") }
        /**
         * The code is compared as an integer, so a non-numeric property makes toInt throw on first
         * read.
         */
        val CODE_SUCCESS by lazy { System.getProperty(PROPERTY_SUCCESS, "200").toInt() }

        // 以下设置仅在首次读取对应的值之前有效
        fun setErrorName(name: String) {
            System.setProperty(PROPERTY_ERROR, name)
        }

        fun setCodeName(name: String) {
            System.setProperty(PROPERTY_CODE, name)
        }

        fun setDataName(name: String) {
            System.setProperty(PROPERTY_DATA, name)
        }

        fun setSuccessCode(code: Int) {
            System.setProperty(PROPERTY_SUCCESS, code.toString())
        }

        fun configure(codeName: String,
                      dataName: String,
                      errorName: String,
                      successCode: Int) {
            setCodeName(codeName)
            setDataName(dataName)
            setErrorName(errorName)
            setSuccessCode(successCode)
        }

        /**
         * A missing code key gives 0 from getIntValue, which counts as failure unless the success
         * code is configured as 0.
         */
        fun parse(json: JSONObject): BaseResponse {
            val code = json.getIntValue(NAME_CODE)
            if (CODE_SUCCESS == code) {
                return BaseResponse(code, "",
                        JsonHelper.getJsonObjectOrEmpty(json, NAME_DATA))
            } else {
                // A failed response never carries data, even if the JSON had a data object.
                return BaseResponse(code, JsonHelper.getStringOrEmpty(json, NAME_ERROR),
                        JSONObject(0))
            }
        }
    }

    private fun parseResponse(body: ResponseBody): BaseResponse {
        // body.string() reads the whole body and closes it, so the body cannot be read again
        // afterwards.
        val json = JSON.parseObject(body.string())
        return parse(json)
    }

    /**
     * value!! throws NullPointerException if the body passed in is null.
     */
    override fun convert(value: ResponseBody?): BaseResponse {
        return parseResponse(value!!)
    }
}
