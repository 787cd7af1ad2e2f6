/*
 * Immutable start and end pair; the int constructor arguments widen to long fields, and only end
 * has a getter.
 */
package com.dortatec.sdk.coupon.coupon.quick;

import kotlin.Metadata;

@Metadata
public final class TimeRange {
    private final long start;
    private final long end;

    public TimeRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public final long getEnd() {
        return end;
    }
}
