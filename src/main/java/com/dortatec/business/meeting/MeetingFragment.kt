/*
 * Hosts the meeting list screen and routes its view callbacks to a list presenter and an info
 * presenter. Each resume reloads the list and fetches info. Filter changes reload the list only
 * after the first resume. Both presenters are unsubscribed when the fragment is destroyed.
 */
package com.dortatec.business.meeting

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dortatec.business.R
import com.dortatec.business.base.TitleBarFragment
import com.dortatec.business.supports.BasicCouponType
import com.dortatec.business.supports.InfoGetPresenter
import com.dortatec.sdk.coupon.user.meeting.MeetingStatus

/**
 * 活动界面
 */
class MeetingFragment : TitleBarFragment() {

    /**
     * Stays false until the first `onResume`, so filter events fired during setup do not trigger a
     * duplicate load.
     */
    private var hasResumed = false

    override fun createTitleBar(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.action_bar_icon, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Hands the loading container and the three title bar views to the callback.
        viewCallback.initLoadingView(view)
        viewCallback.bindTitleViews(
                view.findViewById(R.id.title),
                view.findViewById(R.id.iv_scan),
                view.findViewById(R.id.meeting_create))
    }

    override fun onContentCreated(view: View, savedInstanceState: Bundle?) {
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_meeting, container, false)

    override fun onResume() {
        super.onResume()
        hasResumed = true
        // Every resume reloads with `true` and no filter arguments, besides fetching info.
        meetingPresenter.meetingList(true)
        infoGetPresenter.fetchInfo()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        meetingPresenter.unsubscribeAll()
        infoGetPresenter.unsubscribeAll()
    }

    private val viewCallback = object : MeetingFilterView.MeetingFragmentPresenter() {
        override fun getHostActivity(): Activity
            = this@MeetingFragment.hostActivity

        // Selecting a meeting loads its detail by id through the list presenter.
        override fun showCountdown(id: Long) {
            meetingPresenter.loadMeetingDetail(id)
        }

        // Filter changes reload with `true`, but only once the fragment has resumed.
        override fun setFilter(meetingType: BasicCouponType, meetingStatus: MeetingStatus) {
            if (hasResumed) {
                meetingPresenter.meetingList(true, meetingType, meetingStatus)
            }
        }

        // Resetting reloads with `false` and ignores `hasResumed`.
        override fun resetFilter(meetingType: BasicCouponType, meetingStatus: MeetingStatus) {
            meetingPresenter.meetingList(false, meetingType, meetingStatus)
        }

    }

    /**
     * Both presenters take `viewCallback`, so it must be declared above them; property
     * initializers run in order, and a later declaration would pass null.
     */
    private val meetingPresenter: MeetingListPresenter = MeetingListPresenter.MeetingListPresenterImpl(viewCallback)
    private val infoGetPresenter: InfoGetPresenter = InfoGetPresenter.Impl(viewCallback)

}
