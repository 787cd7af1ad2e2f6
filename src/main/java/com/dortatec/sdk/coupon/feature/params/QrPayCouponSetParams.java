/*
 * Fluent builder for the body of the QR-code charge setup call: each setter stores one integer
 * under a fixed JSON key and returns this, so calls chain.
 */
package com.dortatec.sdk.coupon.feature.params;

import com.dortatec.sdk.coupon.JSONParams;

/**
 * 配置二维码收费 Params
 */
public class QrPayCouponSetParams extends JSONParams {

    public QrPayCouponSetParams price(int price) {
        put("price", price);
        return this;
    }

    /**
     * @param type 活动策略
     */
    public QrPayCouponSetParams type(int type) {
        put("type", type);
        return this;
    }

    /**
     * @param faceValue 面值
     */
    public QrPayCouponSetParams faceValue(int faceValue) {
        // The JSON key is snake_case "face_value", not the method name.
        put("face_value", faceValue);
        return this;
    }
}
