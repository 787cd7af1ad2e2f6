/*
 * Feeds a RecyclerView with one body row per MeetingSummary through MultiTypeAdapter's header,
 * body and footer hooks: there are no headers, and one footer row appears only when the list is
 * non-empty. Each body row is inflated and wrapped in a SlideLayout that reveals a delete button,
 * and the adapter remembers the last opened row so that opening another row closes it. The footer
 * holder's progress bar and tip text are kept in fields, so showLoading, hideLoading and
 * setFooterText only work after the footer has been created. Tapping a row opens
 * MeetingDetailActivity, and tapping delete reports the row's position to the registered
 * CouponCountListener.
 */
package com.dortatec.business.meeting

import android.app.Activity
import android.content.Intent
import android.support.annotation.StringRes
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import com.github.lanvetix.fast.a.IntentBuilder
import com.github.lanvetix.fast.app.ActivityStarter
import com.dortatec.business.Formats
import com.dortatec.business.R
import com.dortatec.business.coupon.CouponCountListener
import com.dortatec.business.supports.DensityUtils
import com.dortatec.business.supports.MultiTypeAdapter
import com.dortatec.business.widget.SlideLayout
import com.dortatec.sdk.coupon.user.meeting.MeetingStatus
import com.dortatec.sdk.coupon.user.meeting.MeetingSummary

class MeetingListAdapter : MultiTypeAdapter<RecyclerView.ViewHolder>() , SlideLayout.OnSlideListener{

    /**
     * Both footer fields are filled by createFooterHolder and stay null until then, so the footer
     * calls do nothing before a footer exists.
     */
    private var progressBar: ProgressBar? = null
    private var footerTipView: TextView? = null

    /**
     * This is the row whose SlideLayout last reported state 1, meaning opened. onSlide closes it
     * when a different row slides, and nothing here resets it to null.
     */
    private var openSlideView: SlideLayout? = null

    /**
     * This listener receives the row position when a delete button is clicked; if it is unset,
     * delete clicks do nothing.
     */
    private var deleteListener: CouponCountListener? = null

     /**
      * This list backs the body rows, and because there are no header rows, body position n reads
      * meetings[n].
      */
     val meetings: MutableList<MeetingSummary> = ArrayList()

    class FooterHolder(itemView: View) : MeetingViewHolder(itemView)

    /**
     * The wrapper starts closed and routes its slide events to this adapter's onSlide. It also
     * gets a fixed id.
     */
    private fun wrapInSlideView(view: View): View {
        val slideLayout = SlideLayout(view.context)
        slideLayout.closeSlide(true)
        slideLayout.setOnSlideListener(this)
        slideLayout.setContentView(view)
        slideLayout.id = R.id.item_slide_view
        return slideLayout
    }

    fun setFooterText(@StringRes resId: Int) {
        footerTipView?.setText(resId)
    }

    override fun bindHeader(holder: RecyclerView.ViewHolder?, position: Int) {
        bindHeaderHolder(holder as MeetingViewHolder?, position)
    }

    fun setOnItemDeleteListener(onItemDeleteListener: CouponCountListener) {
        this.deleteListener = onItemDeleteListener
    }

    protected fun bindHeaderHolder(holder: MeetingViewHolder?, position: Int) {

     }

    /**
     * Any other recorded row is closed first, and the reporting row is recorded only when state is
     * 1. For example, if row A is open and row B reports 1, A is closed and openSlideView becomes
     * B.
     */
    override fun onSlide(slideLayout: SlideLayout, state: Int) {
        openSlideView?.let {
            if (it != slideLayout) {
                // 若有其他处于展开状态的项目，则关闭。
                // 确保同一时间只有一个项目处于展开状态
                it.closeSlide(false)
            }
        }
        if (state == 1) {
            openSlideView = slideLayout
        }
    }

    override fun getHeaderCount() = 0

    /**
     * The footer shows only when at least one meeting exists, so an empty list has no loading
     * footer.
     */
    override fun getFooterCount(): Int {
        return if (meetings.isEmpty()) 0 else 1
    }

    override fun createHeaderViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder? {
        return createHeaderHolder(parent, viewType) as RecyclerView.ViewHolder?
    }

    override fun bindFooter(holder: RecyclerView.ViewHolder?, position: Int) {
        bindFooterHolder(holder as MeetingViewHolder?, position)
    }

    protected fun bindFooterHolder(holder: MeetingViewHolder?, position: Int) {

    }


    override fun getBodyCount() = meetings.size

    override fun createBodyViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return createItemHolder(parent, viewType)
    }
     protected  fun createFooterHolder(parent: ViewGroup?, viewType: Int): MeetingViewHolder {
        // Each new footer holder overwrites progressBar and footerTipView, so the loading and tip
        // calls affect only the most recently created footer view.
        val itemView = LayoutInflater.from(parent!!.context).inflate(R.layout.cell_list_footer, parent, false)
        progressBar = itemView.findViewById(R.id.pb_progress) as ProgressBar
        footerTipView = itemView.findViewById(R.id.load_tip) as TextView
        return FooterHolder(itemView)
    }

    /**
     * This replaces the whole list, while addMeetings appends to it. Both redraw every row through
     * notifyDataSetChanged.
     */
    public fun setMeetings(list: List<MeetingSummary>) {
        meetings.clear()
        meetings.addAll(list)
        notifyDataSetChanged()
    }

    override fun bindBody(holder: RecyclerView.ViewHolder?, position: Int) {
        bindItemHolder(holder as MeetingViewHolder, position)
    }

    public fun addMeetings(list: List<MeetingSummary>) {
        meetings.addAll(list)
        notifyDataSetChanged()
    }

    fun hideLoading() {
        progressBar?.visibility = View.GONE
    }

     protected fun createHeaderHolder(parent: ViewGroup?, viewType: Int): MeetingViewHolder? {
        return null
    }

    fun showLoading() {
        progressBar?.visibility = View.VISIBLE
    }

    override fun createFooterViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return createFooterHolder(parent, viewType) as RecyclerView.ViewHolder
    }

    protected fun createItemHolder(parent: ViewGroup?, viewType: Int): MeetingViewHolder {
        // The row layout is inflated without attaching it to the parent and is then wrapped in a
        // SlideLayout, which becomes the holder's itemView.
        val layout = LayoutInflater.from(parent!!.context).inflate(R.layout.item_meeting_list, parent, false)
        return MeetingViewHolder2(wrapInSlideView(layout))
    }

    /**
     * itemView is the SlideLayout made by wrapInSlideView, so this cast holds for holders built by
     * createItemHolder.
     */
    protected fun bindItemHolder(baseHolder: MeetingViewHolder, position: Int) {
        val holder: MeetingViewHolder2 = baseHolder as MeetingViewHolder2
        val slideLayout = holder.itemView as SlideLayout
        // 删除按钮
        slideLayout.setOnDeleteListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The position is captured at bind time. After notifying the listener, the handler
                // closes the row recorded by onSlide; the !! requires openSlideView to have been
                // set.
                deleteListener?.let {
                    it.onCountChanged(position)
                    openSlideView!!.closeSlide(true)
                }
            }
        })
        // Every row gets 12 dp of spacing above it; the last meeting row also gets
        // it below.
        val padding = DensityUtils.dpToPx(slideLayout.context, 12)
        // With 5 meetings, position 4 gets 12 dp above and below it, while positions 0 to 3 get 12
        // dp above only.
        if (position == meetings.size - 1) {
            slideLayout.setPadding(0, padding, 0, padding)
        } else {
            slideLayout.setPadding(0, padding, 0, 0)
        }
        // UN_START and ON rows use dark text and OFF rows use light text. Any other status leaves
        // the status view and text colours as this recycled holder last had them.
        when (meetings[position].status) {
            MeetingStatus.UN_START, MeetingStatus.ON -> {
                val meetingStatus = meetings[position].status
                holder.statusView.updateStatus(meetingStatus)
                holder.addTimeView.setTextColor(slideLayout.context.getResources().getColor(R.color.dark_text_color))
                holder.numberView.setTextColor(slideLayout.context.getResources().getColor(R.color.dark_text_color))
                holder.themeView.setTextColor(slideLayout.context.getResources().getColor(R.color.dark_text_color))
            }
            MeetingStatus.OFF -> {
                holder.statusView.updateStatus(MeetingStatus.OFF)
                holder.addTimeView.setTextColor(slideLayout.context.getResources().getColor(R.color.light_text_color))
                holder.numberView.setTextColor(slideLayout.context.getResources().getColor(R.color.light_text_color))
                holder.themeView.setTextColor(slideLayout.context.getResources().getColor(R.color.light_text_color))
            }
            else -> {
            }
        }
        //需要自己手动设置条目的点击事件
        slideLayout.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The context is cast to Activity, and the extras read meetings[position] when the
                // row is tapped, not when it was bound.
                ActivityStarter.start(slideLayout.context as Activity?,  //详情
                        MeetingDetailActivity::class.java, object : IntentBuilder {
                    override fun build(intent: Intent) {
                        intent.putExtra("status", meetings[position].status.type)
                        intent.putExtra("meeting_id", meetings[position].id)
                    }
                })
            }

        })
        holder.themeView.setText(meetings[position].title)
        holder.addTimeView.setText(holder.itemView.context.getString(R.string.add_time, Formats.formatDate(meetings[position].createTime)))
        // A restitution of 1 shows the has_return text instead of a count; any other value shows
        // overage formatted by Formats.formatSheets.
        if (meetings[position].restitution == 1) {
            holder.numberView.setText(holder.itemView.context.getString(R.string.balance_number, slideLayout.context.getResources().getString(R.string.has_return)))
        } else {
            holder.numberView.setText(holder.itemView.context.getString(R.string.balance_number, Formats.formatSheets(meetings[position].overage)))
        }
    }


}
