/*
 * Adds a contact_id entry to the request parameters built by OrderNumberParams, returning this so
 * the setter can be chained.
 */
package com.dortatec.sdk.coupon.order;

import kotlin.Metadata;

/**
 * Description: QR码买单请求参数
 *
 */
@Metadata
public final class OrderAddParams extends OrderNumberParams {

    /**
     * 用户储货卡关联ID
     *
     * @param contactId 用户储货卡关联ID
     */
    public final OrderAddParams contactId(int contactId) {
        put("contact_id", contactId);
        return this;
    }

}
