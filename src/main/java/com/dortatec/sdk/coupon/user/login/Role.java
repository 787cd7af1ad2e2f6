package com.dortatec.sdk.coupon.user.login;

import kotlin.Metadata;

/**
 * 用户角色
 */
@Metadata
public enum Role {

    /**
     * 商家
     */
    MERCHANT,

    /**
     * 店员
     */
    CLERK,

    /**
     * 酒店-营业员
     */
    HOTEL_CLERK,

    /**
     * 酒店-前台
     */
    HOTEL_FOREGROUND,

    /**
     * 酒店-商户
     */
    HOTEL_MERCHANT,

    /**
     * 酒店-员工
     */
    HOTEL_STAFF,

    /**
     * 酒店-酒店管理人员
     */
    HOTEL_MANAGER,

    /**
     * 酒店-会议管理人员
     */
    HOTEL_MEETING_MANAGER

}
