/*
 * Builds a coupon issue record query on top of PaginationParams, adding one filter key per setter
 * and returning this for chaining. The builder is also Serializable.
 */
package com.dortatec.sdk.coupon.coupon.params

import com.dortatec.sdk.coupon.PaginationParams
import com.dortatec.sdk.coupon.coupon.ExtendType
import java.io.Serializable

/**
 * 查询优惠券发放记录参数
 */
class CouponRecordParams : PaginationParams(), Serializable {

    /**
     * 设置优惠券发放记录ID
     */
    fun id(id: Long): CouponRecordParams {
        // The record ID is a Long, unlike the Int IDs in the other params classes.
        put("id", id)
        return this
    }

    /**
     * 设置优惠券发放时间类型
     */
    fun timeType(timeType: Int): CouponRecordParams {
        put("time_type", timeType)
        return this
    }

    /**
     * 设置发放人名称
     */
    fun sendMan(man: String): CouponRecordParams {
        // The sender name goes under person_name, the same key ChartParams.sendMan uses.
        put("person_name", man)
        return this
    }

    /**
     * 优惠券分类
     */
    fun type(type: Int): CouponRecordParams {
        // Here type is a raw Int, unlike the CouponType setters in the other params classes.
        put("type", type)
        return this
    }

    /**
     * 设置优惠券发放时间起始时间
     */
    fun startTime(startTime: Int): CouponRecordParams {
        // stime and etime bound the issue time as plain Ints, with no ordering check.
        put("stime", startTime)
        return this
    }

    /**
     * 设置优惠券发放结束起始时间
     */
    fun endTime(endTime: Int): CouponRecordParams {
        put("etime", endTime)
        return this
    }

    /**
     * 车牌
     */
    fun plateNumber(vpl: String): CouponRecordParams {
        put("vpl", vpl)
        return this
    }

    /**
     * 优惠券类型
     */
    fun exType(extendType: ExtendType): CouponRecordParams {
        // Only the numeric ExtendType.type is sent.
        put("ex_type", extendType.type)
        return this
    }

    /**
     * 关键字
     */
    fun keywords(keywords: String): CouponRecordParams {
        put("keywords", keywords)
        return this
    }
}
