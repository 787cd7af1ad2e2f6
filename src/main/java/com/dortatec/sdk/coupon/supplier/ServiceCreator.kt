/*
 * Builds Retrofit implementations of API interfaces, and create and createService do the same
 * thing.
 */
package com.dortatec.sdk.coupon.supplier

import com.dortatec.sdk.http.RetrofitProvider

/**
 * 创建 api 接口层
 */
object ServiceCreator {

    fun <T> create(serviceClass: Class<T>): T {
        return createService(serviceClass)
    }

    fun <T> createService(serviceClass: Class<T>): T {
        return RetrofitProvider.createRetrofit().create(serviceClass)
    }

}
