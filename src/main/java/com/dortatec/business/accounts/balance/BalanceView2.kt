/*
 * Draws the coupon balance screen: a swipe-to-refresh list of fixed balances, plus a header area
 * that changes with the coupon limit type. initLoadingView must run first, because it binds every
 * lateinit widget, sets up the list and issues the first reloadData. showBalance then stores the
 * limit list and type in fields that the row adapter and the item click handler read later. The
 * concrete subclass supplies getHostActivity and reloadData, so loading is driven from outside and
 * this class only renders results.
 */
package com.dortatec.business.accounts.balance

import android.graphics.Rect
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dortatec.business.Formats
import com.dortatec.business.R
import com.dortatec.business.base.LoadingView
import com.dortatec.business.coupon.common.CouponFormatter
import com.dortatec.business.supports.DateUtils
import com.dortatec.business.supports.DensityUtils
import com.dortatec.business.supports.TextSpanUtils
import com.dortatec.business.supports.getString2
import com.dortatec.business.widget.TitleTextViewVertical
import com.dortatec.sdk.coupon.coupon.balance.FixedBalanceObject
import com.dortatec.sdk.coupon.coupon.statistics.StatisticsLimitDetailObject

interface BalanceView2 : LoadingView {
    fun showBalance(limitList: List<StatisticsLimitDetailObject>, limitType: String?, fixedBalanceObjectList: List<FixedBalanceObject>)
    fun reloadData()

    abstract class AbstractBalanceView : LoadingView.LoadingViewImpl(), BalanceView2 {

        private lateinit var refreshLayout: SwipeRefreshLayout
        private lateinit var recyclerView: RecyclerView
        private lateinit var empty: TextView
        private lateinit var totalView: View
        private lateinit var limitDetail: TextView
        private lateinit var totalLimitView: TitleTextViewVertical //总限额
        private lateinit var hasSend: TitleTextViewVertical //已发放
        private lateinit var canSend: TitleTextViewVertical //可发放

        /**
         * 停车券的限制类型:无限制，金额限制，类型/面额限制
         */
        private var limitType: String = "no_limit"
        // Kept from the last showBalance call so that the row-0 limit link can open the detail
        // screen with the same list.
        private var limitList = emptyList<StatisticsLimitDetailObject>()

        private val adapter = object : BaseQuickAdapter<FixedBalanceObject, BaseViewHolder>(R.layout.item_coupon_balance) {
            override fun convert(helper: BaseViewHolder, item: FixedBalanceObject) {
                val position = helper.adapterPosition
                // The limit link's visibility depends on the row being position 0 and on limitType
                // being type_limit or face_value_limit, which is why showBalance rebinds row 0
                // whenever it changes limitType.
                helper.setGone(R.id.limit_detail, (position == 0) && (limitType == "type_limit" || limitType == "face_value_limit"))
                        .setText(R.id.value, CouponFormatter.formatValue(item.type, item.faceValue))
                        .setText(R.id.number, String.format(getString2(R.string.remain), Formats.formatSheets(item.balance)))
                        .setText(R.id.valiable_time, when {
                            // A validity range is shown only when both timestamps are nonzero. If
                            // both fall on midnight, only dates are printed; otherwise both are
                            // printed to the minute. For example, a start at midnight with an end
                            // mid-afternoon fails the check, so both are shown with minutes.
                            item.startTime != 0 && item.endTime != 0 -> when (DateUtils.isMidnight(item.startTime.toLong()) && DateUtils.isMidnight(item.endTime.toLong())) {
                                true -> String.format(getString2(R.string.validator_s_to_s), Formats.formatDate(item.startTime.toLong()), Formats.formatDate(item.endTime.toLong()))
                                false -> String.format(getString2(R.string.validator_s_to_s), Formats.formatMinute(item.startTime.toLong()), Formats.formatMinute(item.endTime.toLong()))
                            }
                            else -> getString2(R.string.validator_no_limit)
                        }).addOnClickListener((R.id.limit_detail))
                if (item.availableTime.isEmpty()) {
                    helper.setGone(R.id.description, true)
                } else {
                    helper.setVisible(R.id.description, true).setText(R.id.description, getString2(R.string.label_period_of_validity) + item.availableTime)
                }
            }
        }

        // Reads only the first entry, so the list needs at least one element or list[0] throws.
        // The period picks the labels for the three counters, whose values are the original limit,
        // the issued count and the current limit.
        private fun showTotalLimit(list: List<StatisticsLimitDetailObject>) {
            totalView.visibility = View.VISIBLE
            limitDetail.visibility = View.GONE

            val originLimit = list[0].originLimit
            val nowLimit = list[0].nowLimit
            val period = list[0].period
            val issueNumber = list[0].issueNumber

            totalLimitView.setName(CouponStatisticsBinder.getLimitPeriodLabel(period))
            hasSend.setName(CouponStatisticsBinder.getSendPeriodLabel(period))
            canSend.setName(CouponStatisticsBinder.getCurrentPeriodLabel(period))

            totalLimitView.setTitleValue(TextSpanUtils.createNumberSpannable(context, Formats.formatSheets(originLimit), R.style.StatisticsPredefineChinese, R.style.StatisticsPredefineNumber))
            hasSend.setTitleValue(TextSpanUtils.createNumberSpannable(context, Formats.formatSheets(issueNumber), R.style.StatisticsPredefineChinese, R.style.StatisticsPredefineNumber))
            canSend.setTitleValue(TextSpanUtils.createNumberSpannable(context, Formats.formatSheets(nowLimit), R.style.StatisticsPredefineChinese, R.style.StatisticsPredefineNumber))
        }

        // Shows the standalone header link and sets its click again on each call, so it opens with
        // the list and issue type passed in this time.
        private fun showLimitDetail(list: List<StatisticsLimitDetailObject>, issueType: String) {
            totalView.visibility = View.GONE
            limitDetail.visibility = View.VISIBLE

            limitDetail.setOnClickListener { LimitDetailActivity.start(getHostActivity(), issueType, list) }
        }

        private fun hideLimitViews() {
            totalView.visibility = View.GONE
            limitDetail.visibility = View.GONE
        }

        // Stops the refresh spinner first, because a pull-to-refresh set it running before the
        // reload.
        override fun showBalance(limitList: List<StatisticsLimitDetailObject>, limitType: String?, fixedBalanceObjectList: List<FixedBalanceObject>) {

            refreshLayout.isRefreshing = false
            this.limitList = limitList

            when {
                // An empty list clears the adapter data and shows the empty text.
                fixedBalanceObjectList.isNotEmpty() -> {
                    adapter.setNewData(fixedBalanceObjectList)
                    empty.visibility = View.GONE
                }
                else -> {
                    adapter.setNewData(fixedBalanceObjectList)
                    empty.visibility = View.VISIBLE
                }
            }

            // Each branch sets both the header area and the stored limitType that the row-0 link
            // depends on; a null or unknown type falls back to no_limit.
            when (limitType) {
                null -> {
                    this.limitType = "no_limit"
                    adapter.notifyItemChanged(0)
                    hideLimitViews()
                }
                "amount_limit" -> {
                    // Shows the period totals from the first limit entry. The limitType field is
                    // updated and row 0 rebound so its limit link hides.
                    this.limitType = limitType
                    adapter.notifyItemChanged(0)
                    showTotalLimit(limitList)
                }
                "type_limit", "face_value_limit" -> {
                    when {
                        // With no balance rows there is no row 0 to carry the link, so the
                        // separate header link is shown instead; the stored limitType is not
                        // updated in this case.
                        fixedBalanceObjectList.isEmpty() -> showLimitDetail(limitList, limitType)
                        else -> {
                            // With rows present, the link lives in row 0, so the header views are
                            // hidden and row 0 is rebound with the new type.
                            hideLimitViews()
                            this.limitType = limitType
                            adapter.notifyItemChanged(0)
                        }
                    }
                }
                else -> {
                    this.limitType = "no_limit"
                    adapter.notifyItemChanged(0)
                    hideLimitViews()
                }
            }

        }

        // Must run before any showBalance call, since it initialises the lateinit widgets; it
        // finishes by requesting data.
        override fun initLoadingView(container: View) {
            super.initLoadingView(container)
            refreshLayout = container.findViewById(R.id.swipeRefresh) as SwipeRefreshLayout
            recyclerView = container.findViewById(R.id.recycleList) as RecyclerView
            empty = container.findViewById(R.id.empty) as TextView
            totalView = container.findViewById(R.id.total_limit)
            limitDetail = container.findViewById(R.id.limit_detail) as TextView
            totalLimitView = container.findViewById(R.id.total) as TitleTextViewVertical
            hasSend = container.findViewById(R.id.has_send) as TitleTextViewVertical
            canSend = container.findViewById(R.id.can_send) as TitleTextViewVertical

            recyclerView.layoutManager = LinearLayoutManager(getHostActivity())
            recyclerView.adapter = adapter
            // Every item gets 12 dp top, left and right insets, and only the last adapter position
            // also gets a bottom inset, so rows are separated by one 12 dp gap and the list ends
            // with one as well.
            recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    super.getItemOffsets(outRect, view, parent, state)
                    outRect.top = DensityUtils.dpToPx(getHostActivity(), 12)
                    outRect.right = DensityUtils.dpToPx(getHostActivity(), 12)
                    outRect.left = DensityUtils.dpToPx(getHostActivity(), 12)
                    if (parent.getChildAdapterPosition(view) == adapter.itemCount - 1) {
                        outRect.bottom = DensityUtils.dpToPx(getHostActivity(), 12)
                    }
                }
            })
            // Handles the row-0 limit link registered in convert; it checks the stored limitType
            // again, so a click does nothing unless that type is type_limit or face_value_limit.
            adapter.setOnItemChildClickListener { adapter, view, i ->
                if (R.id.limit_detail == view.id && i == 0) {
                    if (limitType == "type_limit" || limitType == "face_value_limit") {
                        LimitDetailActivity.start(getHostActivity(), limitType, limitList)
                    }
                }
            }
            // Pull-to-refresh reloads through the subclass, and showBalance clears the spinner
            // when the balance arrives.
            refreshLayout.setOnRefreshListener {
                refreshLayout.isRefreshing = true
                reloadData()
            }
            reloadData()
        }
    }
}
