package com.dortatec.sdk.coupon.user.meeting

import com.dortatec.sdk.coupon.coupon.CouponType
import java.io.Serializable

/**
 * Meeting model.
 *
 */
class MeetingDetailObject(
    /**
     * ID
     */
    val id: Long,

    val mallId: Int,

    /**
     * 会议活动名称
     */
    val title: String,

    /**
     * 会议活动地址
     */
    val address: String,

    /**
     * 会议活动简介
     */
    val content: String,

    val actKey: String,

    /**
     * 客户ID
     */
    val cltKey: String,

    /**
     * 客户名称
     */
    val cltName: String,

    /**
     * 客户电话
     */
    val cltPhone: String,

    val cLimit: Int,

    val overage: Int,

    val type: CouponType,

    val createTime: Long,

    /**
     * 会议活动开始时间
     */
    val startTime: Long,

    /**
     * 会议活动结束时间
     */
    val endTime: Long,

    val validbtime: Long,

    val validetime: Long,

    val memos: String,

    val qrCode: String,

    /**
     * 会议活动状态：未开始、进行中、已结束
     */
    val status: MeetingStatus,

    val faceValue: Int,

    /**
     * 会议活动创建人
     */
    val createMan: String,

    val limitCar: Int
) : Serializable
