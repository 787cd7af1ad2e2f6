/*
 * Request body for editing a cart entry: the super constructor sets commodity_id, then put adds
 * quantity.
 */
package com.dortatec.sdk.coupon.cart;

import com.dortatec.sdk.coupon.JSONParams;

import kotlin.Metadata;

/**
 * 购物车编辑请求数据
 */
@Metadata
public final class CartEditParams extends JSONParams {

    public CartEditParams(int commodityId, int quantity) {
        super("commodity_id", commodityId);
        put("quantity", quantity);
    }
}
