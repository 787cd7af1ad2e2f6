package com.dortatec.httplibrary.response

import com.google.gson.annotations.SerializedName

/**
 * 泛型数据接口封装
 *
 * @param T 数据类型
 *
 * @param data 数据
 */
open class DataResponse<out T>( @SerializedName(value = "data")  val data: T?, status: Int, message: String) : ApiResponse(status, message)
