/*
 * Drives a paged, swipe-refreshable meeting list in a RecyclerView, with an empty-state label and
 * a delete-confirmation dialog. initDialog must run first: it binds the views from the host
 * Activity, then wires the adapter, layout manager, refresh, delete, swipe-touch and scroll
 * listeners. Subclasses supply requestData. Results come back through showMeetings or showResult,
 * which update the adapter, its footer text and the empty state.
 */
package com.dortatec.business.meeting

import android.app.Activity
import android.app.AlertDialog
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.dortatec.business.R
import com.dortatec.business.base.LoadingView
import com.dortatec.business.coupon.CouponCountListener
import com.dortatec.sdk.coupon.user.meeting.MeetingSummary

interface MeetingListView : MeetingView {
    /**
     * Called with true on swipe refresh and from hideProgress, and with false when scrolling
     * reaches the end of a full page.
     */
    fun requestData(refresh: Boolean)
    abstract class MeetingListViewImpl : LoadingView.LoadingViewImpl(), MeetingListView {
        private lateinit var mRecycleList: RecyclerView
        private lateinit var mSwipeRefresh: SwipeRefreshLayout
        private lateinit var mLayoutManager: LinearLayoutManager
        private lateinit var mEmpty: TextView
        private val adapter: MeetingListAdapter = MeetingListAdapter()
        // Holds the most recent delete-confirmation dialog so hideProgress can dismiss it.
        private var dialog: AlertDialog? = null

        private fun initRecycler() {
            mSwipeRefresh.setOnRefreshListener { requestData(true) }
            mRecycleList.setAdapter(adapter)
            // mLayoutManager is created here, so addScrollListener, which reads it, must run after
            // this line.
            mLayoutManager = LinearLayoutManager(hostActivity)
            mRecycleList.setLayoutManager(mLayoutManager)
            // The position passed to this listener is used as the adapter index of the meeting to
            // delete, and a new confirmation dialog is built on each call.
            adapter.setOnItemDeleteListener(object : CouponCountListener {
                override fun onCountChanged(position: Int) {
                    val builder = AlertDialog.Builder(context)
                    builder.setMessage(R.string.delete_meeting_message)
                    builder.setNegativeButton(R.string.cancel, { dialog, which -> dialog.dismiss() })
                    // The meeting id is read by position when the dialog opens, not when the user
                    // confirms.
                    val meetingId = adapter.meetings[position].id
                    // Confirming passes the captured id to showCountdown; the dialog stays stored
                    // in dialog so hideProgress can close it later.
                    builder.setPositiveButton(R.string.determine, { di, _ ->
                        showCountdown(meetingId)
                    })
                    dialog = builder.create()
                    dialog?.show()
                }
            })
            mRecycleList.addOnItemTouchListener(SwipeSlideTouchListener())
            addScrollListener()
        }

        private fun addScrollListener() {
            mRecycleList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Load the next page once the last row is visible and a full page has been loaded
                    val lastVisibleItem = mLayoutManager.findLastVisibleItemPosition()
                    // Example: with 20 meetings and itemCount 20, seeing index 19 requests the
                    // next page. With 15 meetings, every scroll takes the else branch and shows
                    // the all-loaded footer.
                    if (lastVisibleItem + 1 == adapter.itemCount && adapter.meetings.size >= 20) {
                        if (!adapter.meetings.isEmpty()) {
                            requestData(false)
                        }
                        if (!adapter.meetings.isEmpty()) {
                            showLoadMore()
                        }
                    } else {
                        showAllLoaded()
                    }
                }
            })
        }

        private fun showEmpty() {
            mRecycleList.visibility = View.GONE
            mEmpty.visibility = View.VISIBLE
        }

        private fun showAllLoaded() {
            adapter.setFooterText(R.string.name_load_all_data)
            adapter.hideLoading()
        }

        private fun showLoadMore() {
            adapter.setFooterText(R.string.name_load_more)
            adapter.showLoading()
        }

        override fun initDialog(container: Activity) {
            mEmpty = container.findViewById(R.id.empty_tip) as TextView
            mSwipeRefresh = container.findViewById(R.id.swipeRefresh) as SwipeRefreshLayout
            mRecycleList = container.findViewById(R.id.recycleList) as RecyclerView
            initRecycler()
        }

        // On success only the refresh spinner and the empty state are updated. On failure the
        // footer shows a failure text and its loading indicator is hidden.
        override fun showResult(success: Boolean, message: String) {
            if (success) {
                mSwipeRefresh.setRefreshing(false)
                if (adapter.meetings.isEmpty()) {
                    showEmpty()
                }
            } else {
                adapter.setFooterText(R.string.name_load_data_failure)
                adapter.hideLoading()
            }
        }

        // The footer is reset to all-loaded before the data changes, so the scroll listener
        // decides again whether to show load-more. refresh=true replaces the list and false
        // appends to it.
        override fun showMeetings(refresh: Boolean, list: List<MeetingSummary>) {
            mSwipeRefresh.isRefreshing = false
            showAllLoaded()
            if (refresh) {
                adapter.setMeetings(list)
            } else {
                adapter.addMeetings(list)
            }
            if (adapter.meetings.isEmpty()) {
                showEmpty()
            } else {
                mEmpty.visibility = View.GONE
                mRecycleList.visibility = View.VISIBLE
            }
        }

        // A delete confirmation must have created dialog before this is called, or the !! throws.
        // The list then reloads from the start.
        override fun hideProgress() {
            dialog!!.dismiss()
            requestData(true)
        }
    }
}
