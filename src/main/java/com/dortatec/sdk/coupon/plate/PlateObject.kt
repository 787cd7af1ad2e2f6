/*
 * Serializable record of one vehicle: its plate number, an entry time and a stay time kept as
 * text.
 */
package com.dortatec.sdk.coupon.plate

import java.io.Serializable

class PlateObject(val plateNumber: String, var time: Long, var stayTime: String) : Serializable {
    override fun toString(): String {
        return "PlateObject(plateNumber='$plateNumber', time=$time, stayTime='$stayTime')"
    }
}
