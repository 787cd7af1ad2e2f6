/*
 * Groups a parking lot's supported coupon type codes with its self-run, fixed and common coupon
 * lists, as built by CouponItemsParser.
 */
package com.dortatec.sdk.coupon.coupon.items

import java.io.Serializable
import java.util.ArrayList

/** 停车场优惠券集合 */
class CouponItemsObject(
        /** 停车场支持的优惠券类型 */
        val couponType: ArrayList<Int>,
        /** 自营券列表 */
        val selfCoupons: List<SelfCouponObject>,
        /** 固定充值券列表 */
        val fixedCoupons: List<FixedCouponObject>,
        /** 公共充值券列表 */
        val commonCoupons: List<CommonCouponObject>) : Serializable {

    companion object {
        /**
         * Kept fixed for serialized compatibility.
         */
        private const val serialVersionUID = -7235363199205322655L
    }

}
