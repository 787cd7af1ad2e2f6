/*
 * Declares a meeting list screen that can be filtered by coupon type and meeting status, plus an
 * abstract fragment that implements most of it. The fragment keeps the current type and status in
 * two fields, which start at ALL. A two-column pull-down chooser updates those fields and then
 * reloads the list through setFilter. Load-more goes through resetFilter with the same pair.
 * Tapping a row's delete control opens a confirm dialog whose positive button passes the meeting
 * id to showCountdown. hideProgress closes that dialog and reloads.
 */
package com.dortatec.business.meeting

import android.app.AlertDialog
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.github.lanvetix.fast.app.ActivityStarter
import com.dortatec.business.R
import com.dortatec.business.base.RefreshListView
import com.dortatec.business.supports.BasicCouponType
import com.dortatec.business.supports.getColor
import com.dortatec.business.widget.PullChooseView
import com.dortatec.sdk.coupon.user.meeting.MeetingStatus
import com.dortatec.sdk.coupon.user.meeting.MeetingSummary

/**
 * 会议筛选视图
 *
 */
interface MeetingFilterView : RefreshListView<MeetingSummary>, MeetingView {

    /**
     * Called by onRefresh2 with the fragment's current type and status selections.
     */
    fun setFilter(type: BasicCouponType, status: MeetingStatus)

    /**
     * Called by onLoadMore with the same selections that onRefresh2 uses.
     */
    fun resetFilter(type: BasicCouponType, status: MeetingStatus)

    /**
     * 会议列表视图实现
     *
     */
    abstract class MeetingFragmentPresenter : RefreshListView.BaseListFragment<MeetingSummary>(),
            MeetingFilterView {

        // Kept as a field so hideProgress can dismiss the delete confirmation after the operation
        // finishes.
        private var dialog: AlertDialog? = null
        private lateinit var pullChooseView: PullChooseView

        // Calls super.emptyView so it does not recurse into the emptyView override below. Being
        // lazy, the text color and icon are applied to the empty view only once.
        private val emptyLayout by lazy {
            super.emptyView.also {
                it.findViewById<TextView>(R.id.empty).let {
                    it.setTextColor(getColor(R.color.color_6))
                    it.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.meeting_empty, 0, 0)
                }
            }
        }

        protected val adapter: MeetingFragmentAdapter by lazy {
            MeetingFragmentAdapter()
        }

        private val typeList: List<BasicCouponType> by lazy {
            // Changes the label of the shared ALL value when this list is first read.
            BasicCouponType.ALL.labelText = R.string.all_type
            listOf(BasicCouponType.ALL, BasicCouponType.TIME, BasicCouponType.PERIOD)
        }

        private val statusList: List<MeetingStatus> by lazy {
            listOf(MeetingStatus.ALL, MeetingStatus.UN_START, MeetingStatus.ON, MeetingStatus.OFF)
        }

        // Builds two entries, type first and status second, so the chooser's column index 0 means
        // type. Each key is the first label of its list, and the value is the full label list.
        private val chooseMap by lazy {
            mapOf(typeList.map { it.toString() }.let { it[0] to it },
                    statusList.map { it.toString() }.let { it[0] to it })
        }

        private var couponType = BasicCouponType.ALL
        private var meetingStatus = MeetingStatus.ALL


        fun bindTitleViews(titleView: TextView, scanView: ImageView, meetingCreate: TextView) {
            titleView.setText(R.string.meeting_mode)
            scanView.visibility = View.GONE
            meetingCreate.visibility = View.VISIBLE
            meetingCreate.setOnClickListener {
                ActivityStarter.start(hostActivity, AttendMeetingActivity::class.java)
            }
        }

        override fun showResult(refresh: Boolean, message: String) {
            onLoadError(message, refresh)
        }

        override fun showMeetings(refresh: Boolean, list: List<MeetingSummary>) {
            // Closes any open swipe rows before the data is replaced, so no row stays open over a
            // different item.
            adapter.closeAllSwipes()
            onDataLoaded(list, list.size, 0, 0, refresh)
        }

        override fun initLoadingView(container: View) {
            super.initLoadingView(container)
            pullChooseView = container.findViewById(R.id.pull_choose)
            adapter.setOnItemChildClickListener { _, view, position ->
                if (view.id == R.id.delete) {
                    val builder = AlertDialog.Builder(context)
                    builder.setMessage(R.string.delete_meeting_message)
                    builder.setNegativeButton(R.string.cancel) { dialog, _ ->
                        dialog.dismiss()
                    }
                    // Reads the id now, while the dialog is built, so a later list change cannot
                    // alter which meeting is confirmed.
                    val meetingId = adapter.getItem(position)!!.id
                    builder.setPositiveButton(R.string.determine) { _, _ ->
                        showCountdown(meetingId)
                    }
                    dialog = builder.create()
                    dialog?.show()
                }
            }

            pullChooseView.addItems(hostActivity, chooseMap)
            pullChooseView.setOnListener { index, type ->
                if (index == 0) {
                    // These values follow typeList's order: 1 selects TIME, 2 selects PERIOD, and
                    // any other value, including 0, selects ALL.
                    couponType = when (type) {
                        1 -> BasicCouponType.TIME
                        2 -> BasicCouponType.PERIOD
                        else -> BasicCouponType.ALL
                    }
                } else {
                    meetingStatus = MeetingStatus.fromType(type)
                }
                // Every selection in either column triggers a full reload with both current
                // filters.
                onRefresh2()
            }
        }

        override val adapter2: BaseQuickAdapter<MeetingSummary, BaseViewHolder> get() = adapter

        // Dismisses the delete dialog if one is shown, then reloads so the list reflects the
        // change.
        override fun hideProgress() {
            dialog?.dismiss()
            onRefresh2()
        }

        override fun onLoadMore() = resetFilter(couponType, status = meetingStatus)

        // Supplies the customized lazy layout in place of the base fragment's plain empty view.
        override val emptyView: View get() = emptyLayout

        override fun onRefresh2() {
            setFilter(couponType, status = meetingStatus)
        }

    }

}
