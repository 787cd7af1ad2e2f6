/*
 * Body for the autoIssue call; timeTag puts time_tag as an int and returns this for chaining.
 */
package com.dortatec.sdk.coupon.coupon.quick;

import com.dortatec.sdk.coupon.JSONParams;

import kotlin.Metadata;

/**
 * 创建快捷统计的时间段的params
 */
@Metadata
public final class AutoIssueParams extends JSONParams {
    public final AutoIssueParams timeTag(int tag) {
        put("time_tag", tag);
        return this;
    }
}
