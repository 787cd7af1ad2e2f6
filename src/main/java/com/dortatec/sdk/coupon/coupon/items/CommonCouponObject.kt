/*
 * Holds one public coupon as a mutable, serializable value; CommonCouponParser fills it from JSON
 * and turns type and exType into enums before construction.
 */
package com.dortatec.sdk.coupon.coupon.items

import com.dortatec.sdk.coupon.coupon.CouponType
import com.dortatec.sdk.coupon.coupon.ExtendType
import java.io.Serializable

/** 公共券 */
class CommonCouponObject(
        /** 券ID */
        var id: Int, var title: String,
        /** 地点 */
        var location: String,
        /** 停车场名称  */
        var park: String,
        /**  券类型 */
        var type: CouponType, var exType: ExtendType,
        /** 数量 */
        var count: Int,
        /** 面值 */
        var faceValue: Int,
        /** 有效期类型 */
        var availableTime: String) : Serializable {

    companion object {
        /**
         * Kept fixed so serialized copies stay readable after the class changes.
         */
        private const val serialVersionUID = 6293330078597136979L
    }
}
