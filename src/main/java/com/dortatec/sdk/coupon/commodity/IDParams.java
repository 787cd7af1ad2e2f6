/*
 * Request body holding one id key, passed to the JSONParams constructor as key and value.
 */
package com.dortatec.sdk.coupon.commodity;

import com.dortatec.sdk.coupon.JSONParams;

import kotlin.Metadata;

@Metadata
public final class IDParams extends JSONParams {

    public IDParams(int id) {
        super("id", id);
    }
}
