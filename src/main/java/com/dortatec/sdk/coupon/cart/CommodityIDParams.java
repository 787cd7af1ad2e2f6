/*
 * Request body carrying a single commodity_id key, set through the JSONParams key-value
 * constructor.
 */
package com.dortatec.sdk.coupon.cart;

import com.dortatec.sdk.coupon.JSONParams;

import kotlin.Metadata;

@Metadata
public final class CommodityIDParams extends JSONParams {

    public CommodityIDParams(int id) {
        super("commodity_id", id);
    }
}
