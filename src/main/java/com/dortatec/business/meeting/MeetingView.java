package com.dortatec.business.meeting;

import com.dortatec.business.base.LoadingView;
import com.dortatec.sdk.coupon.user.meeting.MeetingSummary;

import java.util.List;

/**
 * <p>
 * A view that represent behaviour of meeting list
 */
public interface MeetingView extends LoadingView {

    /**
     * Show contents
     *  @param refresh  refresh
     * @param contents contents
     */
    void showMeetings(final boolean refresh, final List<MeetingSummary> contents);

    /**
     * Show result
     *  @param succeed    succeed
     * @param contentMsg contentMsg
     */
    void showResult(boolean succeed, String contentMsg);

    /**
     * @param countdownMS countdown ms
     */
    void showCountdown(final long countdownMS);


    void hideProgress();
}
