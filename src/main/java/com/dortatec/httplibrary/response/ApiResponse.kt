package com.dortatec.httplibrary.response

import com.google.gson.annotations.SerializedName

/**
 * 接口响应：状态码与消息，状态码 0 为成功
 */
open class ApiResponse(@SerializedName(value = "status") val code: Int?, @SerializedName(value = "msg") val message: String?)
