package com.dortatec.sdk.coupon.seller;

import kotlin.Metadata;

/**
 * Description: 编辑商家信息请求参数
 *
 */
@Metadata
public final class SellerEditParams extends SellerAddParams {
    /**
     * 商户ID
     * @param id 商户ID
     */
    public final SellerEditParams id(int id) {
        // Only the id separates an edit body from an add body.
        put("id", id);
        return this;
    }
}
