/*
 * Builds, once when the class loads, an int table indexed by MeetingStatus ordinal that holds 1
 * for OFF, 2 for UN_START and 3 for ON; any other constant maps to 0.
 */
package com.dortatec.business.widget;

import com.dortatec.sdk.coupon.user.meeting.MeetingStatus;

/**
 * MeetingStatus 到分支序号的映射
 *
 */
public final class MeetingStatusMap {
    public static final int[] $SwitchMap$com$dortatec$sdk$coupon$user$meeting$MeetingStatus = new int[MeetingStatus.values().length];

    static {
        $SwitchMap$com$dortatec$sdk$coupon$user$meeting$MeetingStatus[MeetingStatus.OFF.ordinal()] = 1;
        $SwitchMap$com$dortatec$sdk$coupon$user$meeting$MeetingStatus[MeetingStatus.UN_START.ordinal()] = 2;
        $SwitchMap$com$dortatec$sdk$coupon$user$meeting$MeetingStatus[MeetingStatus.ON.ordinal()] = 3;
    }
}
