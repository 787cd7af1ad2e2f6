/*
 * Serializable, immutable pair of ints set once in the constructor; the fields have no getters
 * here.
 */
package com.dortatec.sdk.coupon.coupon.statistics;

import java.io.Serializable;

import kotlin.Metadata;

@Metadata
public final class IntPair implements Serializable {
    private final int first;
    private final int second;

    public IntPair(int v1, int v2) {
        first = v1;
        second = v2;
    }

}
