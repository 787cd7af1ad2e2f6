/*
 * Fluent builder for seller request parameters: each setter stores one key and returns the same
 * object, so calls can be chained.
 */
package com.dortatec.sdk.coupon.seller

import com.dortatec.sdk.coupon.JSONParams

/**
 * 请求参数
 */
open class SellerAddParams : JSONParams() {

    fun memo(memo: String): SellerAddParams {
        put("memo", memo)
        return this
    }

    fun name(name: String): SellerAddParams {
        put("name", name)
        return this
    }

    fun password(password: String): SellerAddParams {
        put("password", password)
        return this
    }

    fun phone(phone: String): SellerAddParams {
        put("phone", phone)
        return this
    }

    fun status(status: SellerStatus): SellerAddParams {
        // Sends the ordinal, which matches SellerStatus.fromCode only while the constants stay in
        // the order NORMAL, BLOCKED, DELETED.
        put("status", status.ordinal)
        return this
    }

}
