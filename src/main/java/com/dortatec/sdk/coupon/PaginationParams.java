/*
 * Adds chainable page and per_page keys to JSON request params; each setter returns this, cast
 * unchecked to the caller's subtype.
 */
package com.dortatec.sdk.coupon;

import kotlin.Metadata;

@Metadata
public class PaginationParams extends JSONParams {

    public final <T extends PaginationParams> T page(int page) {
        put("page", page);
        return (T) this;
    }

    public final <T extends PaginationParams> T perPage(int perPage) {
        put("per_page", perPage);
        return (T) this;
    }
}
