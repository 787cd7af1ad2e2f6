/*
 * Seller account states with display names; fromCode maps the codes 0, 1 and 2 in order and treats
 * any other code as NORMAL.
 */
package com.dortatec.sdk.coupon.seller

/*
 * Seller Status 子账户状态信息
 */
enum class SellerStatus(val names: String) {
    NORMAL("正常"), BLOCKED("停用"), DELETED("删除");

    companion object {

        fun fromCode(status: Int): SellerStatus {
            when (status) {
                0 -> return NORMAL
                1 -> return BLOCKED
                2 -> return DELETED
                else -> return NORMAL
            }
        }
    }
}
