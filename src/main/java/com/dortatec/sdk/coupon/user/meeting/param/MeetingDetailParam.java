/*
 * Request body that names one activity by id, used by both the detail and delete calls of
 * MeetingApi.
 */
package com.dortatec.sdk.coupon.user.meeting.param;

import com.dortatec.sdk.coupon.JSONParams;

import kotlin.Metadata;

/**
 * Description: 商圈活动详情请求参数
 */
@Metadata
public final class MeetingDetailParam extends JSONParams {

    public final MeetingDetailParam id(long id) {
        put("id", id);
        return this;
    }

}
