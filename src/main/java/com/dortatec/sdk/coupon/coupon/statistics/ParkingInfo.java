/*
 * Immutable value object for one parking stay: entry and exit times, stay length and charge, all
 * set only in the constructor. equals, hashCode and toString all read those same four fields. As a
 * result, equal objects hash alike and can serve as map keys.
 */
package com.dortatec.sdk.coupon.coupon.statistics;

import kotlin.Metadata;

@Metadata
public final class ParkingInfo {
    private final long inTime;
    private final long outTime;
    private final int stayTime;
    private final int charge;

    public ParkingInfo(long inTime, long outTime, int stayTime, int charge) {
        this.inTime = inTime;
        this.outTime = outTime;
        this.stayTime = stayTime;
        this.charge = charge;
    }

    public final long getInTime() {
        return inTime;
    }

    public final long getOutTime() {
        return outTime;
    }

    public final int getStayTime() {
        return stayTime;
    }

    public final int getCharge() {
        return charge;
    }

    /**
     * The same reference returns true at once. Otherwise, other must be a ParkingInfo with all
     * four fields equal, and null fails the instanceof test.
     */
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ParkingInfo) {
                ParkingInfo info = (ParkingInfo) other;
                if (this.inTime == info.inTime && this.outTime == info.outTime && this.stayTime == info.stayTime && this.charge == info.charge) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * Folds each long into an int by XOR of its high and low halves, then combines fields with
     * multiplier 31; inTime=1 with the rest 0 gives ((1*31+0)*31+0)*31+0 = 29791.
     */
    public int hashCode() {
        int result = (int) (this.inTime ^ this.inTime >>> 32);
        result = result * 31 + (int) (this.outTime ^ this.outTime >>> 32);
        result = result * 31 + this.stayTime;
        result = result * 31 + this.charge;
        return result;
    }

    /**
     * For example, fields (1, 2, 3, 4) produce ParkingInfo(inTime=1, outTime=2, stayTime=3,
     * charge=4).
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ParkingInfo(inTime=")
                .append(this.inTime)
                .append(", outTime=")
                .append(this.outTime)
                .append(", stayTime=")
                .append(this.stayTime)
                .append(", charge=")
                .append(this.charge).append(")");
        return sb.toString();
    }
}
