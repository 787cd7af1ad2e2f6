/*
 * Chained setters that fill the JSON login body with the mall id, password, role and username
 * under their wire keys.
 */
package com.dortatec.sdk.coupon.user.params

import com.dortatec.sdk.coupon.JSONParams

class LoginParams : JSONParams() {
    fun mallId(mallId: String) = this.also { put("mall_id", mallId) }
    fun password(password: String) = this.also { put("password", password) }
    fun role(role: String) = this.also { put("role", role) }
    fun username(username: String) = this.also { put("username", username) }
}
