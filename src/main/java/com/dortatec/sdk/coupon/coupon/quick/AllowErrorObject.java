/*
 * Mutable holder for a status code, a message and a CreateReportObject payload, filled through
 * setters and read through getters; no method checks or changes the values.
 */
package com.dortatec.sdk.coupon.coupon.quick;

import kotlin.Metadata;

/**
 * 快捷统计报错的对象
 */
@Metadata
public final class AllowErrorObject {
    private int status;
    private String msg;
    /**
     * Stays null until setData is called.
     */
    private CreateReportObject data;

    public final CreateReportObject getData() {
        return data;
    }

    public final String getMsg() {
        return msg;
    }

    public final int getStatus() {
        return status;
    }

    public final void setData(CreateReportObject object) {
        data = object;
    }

    public final void setMsg(String str) {
        msg = str;
    }

    public final void setStatus(int s) {
        status = s;
    }
}
