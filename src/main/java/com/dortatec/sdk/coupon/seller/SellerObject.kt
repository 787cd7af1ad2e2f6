/*
 * Serializable snapshot of a seller account; the constructor converts the raw status integer into
 * a SellerStatus once, and toString leaves out the username.
 */
package com.dortatec.sdk.coupon.seller

import java.io.Serializable

/**
 * Seller 代表子账户信息
 */
open class SellerObject(
        id: Int,
        val username: String,
        name: String, phone: String,
        statusCode: Int,// 对应 SellerStatus CODE 名称
        createTime: Long
) : Serializable {

    /**
     * A code outside 0 to 2 falls back to NORMAL, so an unknown status looks the same as an active
     * seller.
     */
    val status: SellerStatus = SellerStatus.fromCode(statusCode)

    val id: Int = id

    val name: String = name

    val phone: String = phone

    val createTime: Long = createTime

    override fun toString(): String {
        return "{id=$id, name='$name', phone='$phone', status=$status, createTime=$createTime}"
    }

    companion object {
        private const val serialVersionUID = 8328041907553022592L
    }
}
