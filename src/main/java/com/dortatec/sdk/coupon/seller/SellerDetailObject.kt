/*
 * A seller record with a memo added; every other field goes to SellerObject, which turns the
 * status code into a SellerStatus.
 */
package com.dortatec.sdk.coupon.seller

/**
 * 子账户详情
 */
class SellerDetailObject(
        id: Int,
        name: String, phone: String,
        statusCode: Int,
        createTime: Long,
        username: String,
        val memo: String
) : SellerObject(id, username, name, phone, statusCode, createTime) {

    companion object {
        private const val serialVersionUID = 2754578844908597182L
    }
}
