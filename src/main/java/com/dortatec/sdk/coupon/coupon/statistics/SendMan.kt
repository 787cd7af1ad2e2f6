/*
 * Identifies a coupon issuer by numeric id, login name and display name, as read by SendManParser.
 */
package com.dortatec.sdk.coupon.coupon.statistics

/**
 * 发券人
 *
 */
class SendMan(
    val userId: Long,
    private val userName: String,
    val name: String
) {
    /**
     * All three properties take part, including the private userName, which hashCode also mixes
     * in.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SendMan) return false
        return userId == other.userId &&
                userName == other.userName &&
                name == other.name
    }

    override fun hashCode(): Int {
        var result = userId.hashCode()
        result = 31 * result + userName.hashCode()
        result = 31 * result + name.hashCode()
        return result
    }

    override fun toString(): String {
        return "SendMan(id=$userId, userName=$userName, name=$name)"
    }
}
