package com.dortatec.business.eventbus;

/**
 * Description:EventBus的通信编码定义.<br>
 *     所有编码信息均可在此添加
 */
public enum EventCode {
    /**
     * Each value travels as the code of an EventMessage, and new codes can be added to this list.
     */
    ADD_FEATURE_SUCCESS,
    HIDE_VPL_KEYBOARD,// 隐藏键盘
    SET_ROOM_CHECK_IN_OUT_TIME, // 设置入住离店时间
    QUERY_HAS_ACCOUNT, // 查询是否有账号
    SET_ROOM_CUSTOM_COUPON, // 设置酒店房券自定义券

    MODIFY_ROOM_COUPON_SUCCESS, // 房券修改配置保存成功
    SEND_HOTEL_ROOM_COUPON_SUCCESS, // 房券设置成功
    GET_HOTEL_CONFIG, // 获取酒店房券配置信息成功
    SEND_HOTEL_VPL_COUPON_SUCCESS, // 酒店满减券配置成功
    SET_VPL_CUSTOM_COUPON, // 酒店满减券自定义设置
    UPDATE_COUPON_LIST, // 更新优惠券配置列表
    UPDATE_QR_CODE_COUPON, // 更新二维码信息
    UPDATE_SORT_COUPON, // 更新优惠券排序
    UPDATE_SELLER_LIST, // 更新商家列表信息
    UPDATE_USER_CONFIG, // 更新用户配置
}
