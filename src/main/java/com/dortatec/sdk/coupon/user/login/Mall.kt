/*
 * A mall entry holding a numeric id and a name.
 */
package com.dortatec.sdk.coupon.user.login

class Mall(
    val id: Int,
    val name:String
)
