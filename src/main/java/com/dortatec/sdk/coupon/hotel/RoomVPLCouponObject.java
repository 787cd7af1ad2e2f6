/*
 * Room-coupon stock result: an int overage plus RecordsBean entries, each with an id, start and
 * end times as longs, and a vpl string. RoomVPLCouponParser builds it. overage and the records
 * reference are final and stored as passed. Inside each bean, only id is fixed; the times and vpl
 * can change.
 */
package com.dortatec.sdk.coupon.hotel;

import java.io.Serializable;
import java.util.List;

public class RoomVPLCouponObject {

    private final int overage;
    private final List<RecordsBean> records;

    public RoomVPLCouponObject(int overage, List<RecordsBean> records) {
        this.overage = overage;
        this.records = records;
    }

    public int getOverage() {
        return overage;
    }

    public List<RecordsBean> getRecords() {
        return records;
    }

    public static class RecordsBean implements Serializable {
        /**
         * Final, so no setter exists; the id is fixed at construction.
         */
        private final long id;
        private long startTime;
        private long endTime;
        private String vpl;

        public RecordsBean(long id, long startTime, long endTime, String vpl) {
            this.endTime = endTime;
            this.id = id;
            this.startTime = startTime;
            this.vpl = vpl;
        }

        public long getEndTime() {
            return endTime;
        }

        public long getId() {
            return id;
        }

        public long getStartTime() {
            return startTime;
        }

        public String getVpl() {
            return vpl;
        }

        /**
         * Takes an int that is widened to long, so only values within int range can be set here,
         * even though the getter returns long. setStartTime works the same way.
         */
        public void setEndTime(int endTime) {
            this.endTime = endTime;
        }

        public void setStartTime(int startTime) {
            this.startTime = startTime;
        }

        public void setVpl(String vpl) {
            this.vpl = vpl;
        }
    }
}
