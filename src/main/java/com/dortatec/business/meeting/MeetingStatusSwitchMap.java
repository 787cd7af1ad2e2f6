/*
 * Holds a table indexed by MeetingStatus ordinal for switch statements. UN_START maps to 1, ON to
 * 2 and OFF to 3, while any other constant stays 0 and matches no case.
 */
package com.dortatec.business.meeting;

import com.dortatec.sdk.coupon.user.meeting.MeetingStatus;

/**
 * Maps {@link MeetingStatus} values to switch case indexes.
 */
public final class MeetingStatusSwitchMap {

    public static final int[] $SwitchMap$com$dortatec$sdk$coupon$user$meeting$MeetingStatus = new int[MeetingStatus.values().length];

    static {
        $SwitchMap$com$dortatec$sdk$coupon$user$meeting$MeetingStatus[MeetingStatus.UN_START.ordinal()] = 1;
        $SwitchMap$com$dortatec$sdk$coupon$user$meeting$MeetingStatus[MeetingStatus.ON.ordinal()] = 2;
        $SwitchMap$com$dortatec$sdk$coupon$user$meeting$MeetingStatus[MeetingStatus.OFF.ordinal()] = 3;
    }
}
