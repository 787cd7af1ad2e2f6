/*
 * Binds MeetingSummary rows in a swipeable list. Each row's SwipeLayout gets padding,
 * status-dependent text colors, a remaining-count line and a coupon-type icon. The row is then
 * registered with a SwipeLayoutHelper that the adapter itself feeds as SwipeItemProvider. Tapping
 * the row surface closes an open swipe, or, when the swipe is closed, opens MeetingDetailActivity
 * with the meeting id and status as extras. The delete button goes through the adapter's child
 * click handling.
 */
package com.dortatec.business.meeting

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.daimajia.swipe.SwipeLayout
import com.dortatec.business.Formats
import com.dortatec.business.R
import com.dortatec.business.supports.dpToPx
import com.dortatec.business.supports.getColor
import com.dortatec.business.supports.getString2
import com.dortatec.business.widget.MeetingValueTextView
import com.dortatec.business.widget.swipe.SwipeLayoutHelper
import com.dortatec.business.widget.swipe.interfaces.SwipeItemProvider
import com.dortatec.sdk.coupon.coupon.CouponType
import com.dortatec.sdk.coupon.user.meeting.MeetingStatus
import com.dortatec.sdk.coupon.user.meeting.MeetingSummary

class MeetingFragmentAdapter :
        BaseQuickAdapter<MeetingSummary, BaseViewHolder>(R.layout.item_fragment_meeting_list), SwipeItemProvider {

    /**
     * 12 dp converted to pixels on first use, used as the spacing above each row and below the
     * last one.
     */
    private val itemPadding: Int by lazy {
        dpToPx(12f).toInt()
    }

    private val swipeHelper = SwipeLayoutHelper(this)


    fun closeAllSwipes() {
        swipeHelper.closeAllSwipes()
    }


    /**
     * Every position uses the same swipe view id.
     */
    override fun getSwipeLayoutResourceId(position: Int): Int {
        return R.id.swipe_view
    }

    override fun convert(helper: BaseViewHolder, item: MeetingSummary) {
        bindItem(helper, item)
    }

    protected fun bindItem(helper: BaseViewHolder, item: MeetingSummary) {
        val position = helper.adapterPosition
        val layout = helper.itemView as SwipeLayout
        // Only the final row also gets bottom padding; with one header and three items, the rows
        // sit at positions 1 to 3, and 1 + 3 - 1 selects position 3.
        if (position == headerLayoutCount + data.size - 1) {
            layout.setPadding(0, itemPadding, 0, itemPadding)
        } else {
            layout.setPadding(0, itemPadding, 0, 0)
        }

        val view = helper.getView<MeetingValueTextView>(R.id.status)
        val status = item.status
        // Statuses other than ON, UN_START and OFF change neither the status view nor the colors,
        // so a recycled row keeps the ones set for its previous item.
        when (status) {
            MeetingStatus.ON, MeetingStatus.UN_START -> {
                view.updateStatus(status)
                helper.setTextColor(R.id.add_time, getColor(R.color.dark_text_color))
                helper.setTextColor(R.id.number, getColor(R.color.dark_text_color))
                helper.setTextColor(R.id.theme, getColor(R.color.dark_text_color))
            }
            MeetingStatus.OFF -> {
                view.updateStatus(MeetingStatus.OFF)
                helper.setTextColor(R.id.add_time, getColor(R.color.light_text_color))
                helper.setTextColor(R.id.number, getColor(R.color.light_text_color))
                helper.setTextColor(R.id.theme, getColor(R.color.light_text_color))
            }
            else -> {
            }
        }

        helper.setText(R.id.theme, item.title)
                .setText(R.id.add_time, String.format(getString2(R.string.add_time), Formats.formatDate(item.createTime)))
                .setText(
                        R.id.number,
                        if (item.restitution==1) {
                            String.format(getString2(R.string.balance_number), getString2(R.string.has_return))
                        } else {
                            String.format(getString2(R.string.balance_number), Formats.formatSheets(item.overage))
                        }
                )
                .addOnClickListener(R.id.delete)

        layout.getSurfaceView().setOnClickListener(SwipeClickListener(layout, item))

        val theme = helper.getView<TextView>(R.id.theme)
        // Rows that are neither TIME nor PERIOD have their left icon cleared, so a recycled row
        // does not keep an earlier icon.
        if (item.type == CouponType.TIME || item.type == CouponType.PERIOD) {
            theme.setCompoundDrawablesWithIntrinsicBounds(
                    if (item.type == CouponType.TIME) {
                        R.mipmap.time_coupon
                    } else {
                        R.mipmap.period_coupon
                    }, 0, 0, 0)
        } else {
            theme.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
        swipeHelper.bind(layout, position)
    }

    private class SwipeClickListener(private val layout: SwipeLayout, private val item: MeetingSummary) : View.OnClickListener {

        override fun onClick(view: View) {
            // A tap in any other state, such as mid-swipe, does nothing.
            if (layout.openStatus === SwipeLayout.Status.Open) {
                layout.close()
            } else if (layout.openStatus === SwipeLayout.Status.Close) {
                // The row's context is cast to Activity to start the detail screen, and the extras
                // use the keys that MeetingDetailActivity reads.
                com.github.lanvetix.fast.app.ActivityStarter.start(layout.context as Activity, MeetingDetailActivity::class.java,
                        object : com.github.lanvetix.fast.a.IntentBuilder {

                    override fun build(intent: Intent) {
                        intent.putExtra("status", item.status.type)
                        intent.putExtra("meeting_id", item.id)
                    }
                })
            }
        }
    }
}
