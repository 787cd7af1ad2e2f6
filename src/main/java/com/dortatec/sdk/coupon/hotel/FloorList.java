/*
 * Keeps the given list of Floor as is; nothing reads it back.
 */
package com.dortatec.sdk.coupon.hotel;

import java.util.List;

public class FloorList {
    private List<Floor> mFloors;

    public FloorList(List<Floor> floors) {
        this.mFloors = floors;
    }
}
