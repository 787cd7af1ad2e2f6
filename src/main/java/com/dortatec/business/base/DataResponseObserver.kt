/*
 * Extends ApiResponseObserver for responses that carry a payload. The payload is stored before the
 * base handling runs, so onSuccess can pass it to onData. onData is skipped when the payload is
 * null.
 */
package com.dortatec.business.base

import com.dortatec.httplibrary.response.ApiResponse
import com.dortatec.httplibrary.response.DataResponse

/**
 * 带数据的Api响应处理
 */
abstract class DataResponseObserver<T>(view: MvpView<*>) : ApiResponseObserver<ApiResponse>(view) {

    private var data: T? = null

    override fun onSuccess() {
        if (data != null) {
            onData(data!!)
        }
    }

    override fun handleResponse(response: ApiResponse) {
        handleResponse(response as DataResponse<T>)
    }

    open fun handleResponse(response: DataResponse<T>) {
        data = response.data
        super.handleResponse(response)
    }

    abstract fun onData(data: T)

    override fun onNext(data: ApiResponse) {
        handleResponse(data as DataResponse<T>)
    }

}
