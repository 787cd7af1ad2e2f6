/*
 * Builds an issue-coupon request: each setter writes one key into the inherited JSONParams and
 * returns this, so calls chain in any order. Several setter names differ from their keys, so the
 * key passed to put is the name that ends up in the JSON.
 */
package com.dortatec.sdk.coupon.coupon.params

import com.dortatec.sdk.coupon.JSONParams
import com.dortatec.sdk.coupon.coupon.CouponType
import com.dortatec.sdk.coupon.coupon.ExtendType

/**
 * 发放优惠券
 */
class CouponIssueParams : JSONParams() {

    /**
     * 设置优惠券类型
     */
    fun type(type: CouponType): CouponIssueParams {
        // Stored as CouponType.toString() text, while exType stores the numeric ExtendType.type.
        put("type", type.toString())
        return this
    }

    /**
     * 设置优惠券ID
     */
    fun couponId(couponId: Int): CouponIssueParams {
        put("coupon_id", couponId)
        return this
    }

    /**
     * 设置优惠券金额（停车券分保底时间和免费时间）
     */
    fun faceValue(faceValue: Int): CouponIssueParams {
        // faceValue goes under money_value, not face_value as in CouponAddParams.
        put("money_value", faceValue)
        return this
    }

    /**
     * 设置优惠券发行数量
     */
    fun issueNumber(issueNumber: Int): CouponIssueParams {
        // Written as issue_num, the same key the overtime parser reads into issueNumber.
        put("issue_num", issueNumber)
        return this
    }

    /**
     * 设置优惠券有效期开始时间（时间戳增）
     */
    fun startTime(startTime: Int): CouponIssueParams {
        // Start and end are plain Int values, and nothing here checks that stime comes before
        // etime.
        put("stime", startTime)
        return this
    }

    /**
     * 设置优惠券有效期结束时间（时间戳增）
     */
    fun endTime(endTime: Int): CouponIssueParams {
        put("etime", endTime)
        return this
    }

    /**
     * 设置优惠券是否允许叠加
     */
    fun exType(type: ExtendType): CouponIssueParams {
        // Only the numeric type field of ExtendType is sent.
        put("ex_type", type.type)
        return this
    }

    /**
     * 设置叠加方式
     */
    fun issueMode(issueMode: Int): CouponIssueParams {
        put("issue_mode", issueMode)
        return this
    }

    /**
     * 设置车牌号
     */
    fun plateNumber(vpl: String): CouponIssueParams {
        // The plate number goes under the key vpl.
        put("vpl", vpl)
        return this
    }

    /**
     * 设置生成二维码的类型
     */
    fun qrType(qrType: Int): CouponIssueParams {
        put("qr_type", qrType)
        return this
    }

    /**
     * 备注1
     */
    fun memo1(memo1: String?): CouponIssueParams {
        // The memo setters accept null and hand it to put unchanged.
        put("memo1", memo1)
        return this
    }

    /**
     * 备注2
     */
    fun memo2(memo2: String?): CouponIssueParams {
        put("memo2", memo2)
        return this
    }

    /**
     * 备注3
     */
    fun memo3(memo3: String?): CouponIssueParams {
        put("memo3", memo3)
        return this
    }
}
