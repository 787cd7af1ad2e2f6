/*
 * A province with its cities and a selection flag.
 */
package com.dortatec.sdk.coupon.user.login

/**
 * 省份
 *
 */
class Province(
    private val id: Int,

    val name: String,

    val cities: List<City>)
{
    var checked = false
}
