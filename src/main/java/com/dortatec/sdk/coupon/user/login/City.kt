/*
 * A city entry: numeric id and display name.
 */
package com.dortatec.sdk.coupon.user.login

/**
 * 城市
 *
 */
class City(
    /**
     * 城市ID
     */
    val id: Int,

    /**
     * 城市cityName
     */
    val name: String
){
    /**
     * Selection state, false until set.
     */
    var checked = false
}
