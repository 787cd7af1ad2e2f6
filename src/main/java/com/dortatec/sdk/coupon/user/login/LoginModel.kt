/*
 * Login result holding the session token, mapped Role, user group and parsed profile; id is
 * private and only appears in toString.
 */
package com.dortatec.sdk.coupon.user.login

import com.dortatec.sdk.coupon.user.info.UserInfoObject

/**
 * Summary for user login
 *
 */
class LoginModel(
    private val id: Int,
    val token: String,
    val role: Role,
    val userGroup: Int,
    val userInfo: UserInfoObject
) {
    override fun toString(): String {
        return "LoginModel(id=$id, token='$token', role=$role, userGroup=$userGroup, userInfo=$userInfo)"
    }
}
