/*
 * Mutable, Serializable description of one hotel floor: an int floor number, a room count held as
 * a String, and start and end room numbers held as Strings. Four constructors fill different
 * subsets. The room count starts as "", so it is never null unless set to null explicitly. The
 * start and end numbers stay null unless a constructor or setter supplies them.
 */
package com.dortatec.sdk.coupon.hotel;

import java.io.Serializable;

public class Floor implements Serializable {

    private int mFloorValue;    //楼层
    /**
     * The "" initialiser runs before every constructor body, so constructors that omit the room
     * count still leave an empty string.
     */
    private String mRoomCounts ="";   //房间数量
    private String mStartRoomNum;   //起始房间号
    private String mEndRoomNum;    //截止房间号

    /**
     * Leaves the floor number at 0 and both room-number bounds null.
     */
    public Floor() {
    }

    public Floor(int floorValue) {
        this.mFloorValue = floorValue;
    }

    /**
     * The room count keeps its "" default here.
     */
    public Floor(int floorValue, String startRoomNum, String endRoomNum) {
        this.mFloorValue = floorValue;
        this.mStartRoomNum = startRoomNum;
        this.mEndRoomNum = endRoomNum;
    }

    public Floor(int floorValue, String roomCounts, String startRoomNum, String endRoomNum) {
        this.mFloorValue = floorValue;
        this.mRoomCounts = roomCounts;
        this.mStartRoomNum = startRoomNum;
        this.mEndRoomNum = endRoomNum;
    }

    public String getEndRoomNum() {
        return mEndRoomNum;
    }

    public int getFloorValue() {
        return mFloorValue;
    }

    public String getRoomCounts() {
        return mRoomCounts;
    }

    public String getStartRoomNum() {
        return mStartRoomNum;
    }

    public void setEndRoomNum(String endRoomNum) {
        this.mEndRoomNum = endRoomNum;
    }

    public void setFloorValue(int floorValue) {
        this.mFloorValue = floorValue;
    }

    public void setRoomCounts(String roomCounts) {
        this.mRoomCounts = roomCounts;
    }

    public void setStartRoomNum(String startRoomNum) {
        this.mStartRoomNum = startRoomNum;
    }
}
