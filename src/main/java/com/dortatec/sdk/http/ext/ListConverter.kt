/*
 * Converts a response body into a ListResponse. It parses the JSON, checks the status through
 * ResponseConverter.parse, and turns each element of the rows array inside the data object into an
 * object with the parser registered for the target type. The companion holds the JSON key names
 * and the page size. Each one is read once from a JVM system property and then cached, and the
 * setters only write those properties.
 */
package com.dortatec.sdk.http.ext

import com.alibaba.fastjson.JSON
import com.dortatec.sdk.http.JsonHelper
import com.dortatec.sdk.http.ObjectParserRegistry
import okhttp3.ResponseBody
import retrofit2.Converter

/**
 * Json List 列表分析作用
 *
 */
class ListConverter(private val type: Class<*>) : Converter<ResponseBody, ListResponse<*>> {

    companion object {

        // 保存分页Key名称的系统属性名
        const val PROPERTY_ROWS = "sdk:connector:http:json:keys.rows"
        const val PROPERTY_TOTAL = "sdk:connector:http:json:keys.total"
        const val PROPERTY_PAGE_SIZE = "sdk:connector:http:json:keys.page-size"
        const val PROPERTY_E_TAG = "sdk:connector:http:json:keys.e-tag"

        /**
         * 分页Key配置。默认的名称是：rows, total, etag，默认分页大小是：10
         */
        val NAME_ROWS by lazy { System.getProperty(PROPERTY_ROWS, "rows") }
        val NAME_TOTAL by lazy { System.getProperty(PROPERTY_TOTAL, "total") }
        /**
         * A non-numeric page-size property makes toInt throw NumberFormatException the first time
         * this is read, which happens when the first ListResponse is built.
         */
        val VAL_PAGE_SIZE by lazy { System.getProperty(PROPERTY_PAGE_SIZE, "10").toInt() }
        val VAL_E_TAG by lazy { System.getProperty(PROPERTY_E_TAG, "etag") }

        // 以下设置仅在首次读取对应的值之前有效
        fun setRowsName(name: String) {
            System.setProperty(PROPERTY_ROWS, name)
        }

        fun setTotalName(name: String) {
            System.setProperty(PROPERTY_TOTAL, name)
        }

        fun setPageSize(size: Int) {
            System.setProperty(PROPERTY_PAGE_SIZE, size.toString())
        }

        fun setETagName(name: String) {
            System.setProperty(PROPERTY_E_TAG, name)
        }

        /**
         * The row and total key names are read when the first successful list is parsed, and the
         * page size and etag key when the first ListResponse is built, so call this before any
         * response is converted.
         */
        fun configure(rows: String,
                      total: String,
                      pageSize: Int,
                      etag: String) {
            setRowsName(rows)
            setTotalName(total)
            setPageSize(pageSize)
            setETagName(etag)
        }
    }

    private fun parseList(body: ResponseBody): ListResponse<*> {
        val text = body.string()
        val json = JSON.parseObject(text)
        val response = ResponseConverter.parse(json)

        if (response.isSuccess()) {
            val array = JsonHelper.getJsonArrayOrEmpty(response.dataJSON, NAME_ROWS)
            val list = ArrayList<Any>(array.size)
            val parser = ObjectParserRegistry.getParser(type)
            for (i in 0 until array.size) {
                // If the parser returns null for an element, the !! throws NullPointerException
                // and the whole conversion fails.
                list.add(parser.parse(array.getJSONObject(i))!!)
            }
            // getIntValue gives 0 when the total key is absent, so pageCount is then 0 as well.
            return ListResponse(response, list.toList(), response.dataJSON.getIntValue(NAME_TOTAL))
        }
        return ListResponse<Any>(response, emptyList(), 0)
    }

    override fun convert(value: ResponseBody?): ListResponse<*> {
        return parseList(value!!)
    }
}
