package com.dortatec.sdk.coupon.user.meeting

import com.dortatec.sdk.coupon.coupon.CouponType

/**
 * Meeting model.
 *
 */
class MeetingSummary(
    /**
     * ID
     */
    val id: Long,

    /**
     * 主题
     */
    val title: String,

    /**
     * 客户名称
     */
    private val cltName: String,

    /**
     * 券类型
     */
    val type: CouponType,

    /**
     * 计划发行量
     */
    private val limit: Int,

    /**
     * 已发行
     */
    val overage: Int,

    /**
     * 会议活动开始时间
     */
    private val startTime: Long,

    /**
     * 会议活动结束时间
     */
    private val endTime: Long,

    /**
     * 创建时间
     */
    val createTime: Long,

    /**
     * 有效期开始时间
     */
    private val validBeginTime: Long,

    /**
     * 有效期结束时间
     */
    private val validEndTime: Long,

    /**
     * 状态
     */
    val status: MeetingStatus,

    /**
     * 已补录
     */
    val restitution:Int
)
