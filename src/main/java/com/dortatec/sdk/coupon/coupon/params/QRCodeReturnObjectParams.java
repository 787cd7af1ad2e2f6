/*
 * Body for qrcodeGiveBack; verification puts the given string under the verification key and
 * returns this so calls can chain.
 */
package com.dortatec.sdk.coupon.coupon.params;

import com.dortatec.sdk.coupon.JSONParams;

import kotlin.Metadata;

/**
 * 归还二维码接口的params
 */
@Metadata
public final class QRCodeReturnObjectParams extends JSONParams {
    public final QRCodeReturnObjectParams verification(String verification) {
        put("verification", verification);
        return this;
    }
}
