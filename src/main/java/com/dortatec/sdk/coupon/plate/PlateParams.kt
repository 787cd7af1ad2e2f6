/*
 * Builds request parameters that carry a plate number under the key "vpl".
 */
package com.dortatec.sdk.coupon.plate

import com.dortatec.sdk.coupon.JSONParams

class PlateParams : JSONParams() {
    fun vpl(vpl: String): PlateParams {
        put("vpl", vpl)
        return this
    }
}
