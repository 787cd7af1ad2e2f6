/*
 * Shows a paged list of sent-coupon records for one period and coupon type, and declares the two
 * loading calls that concrete screens must supply. The base fragment reads the period and coupon
 * type lazily from its host activity's intent and binds each record into a row with the adapter. A
 * refresh calls showChart and a load-more calls loadChart, both with those same two values. When a
 * load arrives with isForce set, the time label is rewritten from the range returned with it.
 * Tapping a row opens SendCouponDetailActivity with that record as an extra.
 */
package com.dortatec.business.statics.paycoupon

import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.github.lanvetix.fast.app.ActivityStarter
import com.dortatec.business.R
import com.dortatec.business.base.RefreshListView
import com.dortatec.business.coupon.common.CouponFormatter
import com.dortatec.business.supports.BasicCouponType
import com.dortatec.business.supports.DateUtils
import com.dortatec.business.supports.getColor
import com.dortatec.business.widget.DividerItemDecoration
import com.dortatec.sdk.coupon.feature.parser.SendCouponRecordItem
import java.io.Serializable
import java.text.DecimalFormat

interface PayCouponChartView : RefreshListView<SendCouponRecordItem> {

    fun showChart(period: PayCouponChartPeriod, couponType: BasicCouponType)

    fun loadChart(period: PayCouponChartPeriod, couponType: BasicCouponType)

    abstract class PayCouponChartBase : RefreshListView.BaseListFragment<SendCouponRecordItem>(), PayCouponChartView {

        private val priceFormat = DecimalFormat("0.00")

        private lateinit var timeView: TextView

        // Resolved on first access, so the host activity's intent must already hold a "period"
        // extra of this type, or the cast fails.
        private val periodLazy = lazy { hostActivity.intent.getSerializableExtra("period") as PayCouponChartPeriod }
        // Same rule as period: the intent must carry a "couponType" extra of this type before the
        // first load or click.
        private val couponTypeLazy = lazy { hostActivity.intent.getSerializableExtra("couponType") as BasicCouponType }

        private val period: PayCouponChartPeriod by periodLazy

        private val couponType: BasicCouponType by couponTypeLazy

        override val adapter2: BaseQuickAdapter<SendCouponRecordItem, BaseViewHolder> get() = adapter

        private val adapter = object : BaseQuickAdapter<SendCouponRecordItem, BaseViewHolder>(R.layout.item_send_coupon_detail) {
            override fun convert(helper: BaseViewHolder, item: SendCouponRecordItem) {
                val type = BasicCouponType.fromValue(item.type)
                // The price arrives in hundredths, so 1250 becomes 12.5 and the 0.00 pattern
                // prints it as "+12.50".
                val price = item.price / 100.0f
                // The record's own type, not the screen's couponType, picks how the face value is
                // formatted.
                val faceValue = CouponFormatter.formatBasicValue(type, item.faceValue)
                helper.setText(R.id.price, "+${priceFormat.format(price)}")
                        .setText(R.id.coupon_type, type.toString())
                        .setText(R.id.time, DateUtils.format(DateUtils.DATE_MINUTE_FORMAT, item.sendTime.toLong()))
                        .setText(R.id.face_value, hostActivity.getString(R.string.denomination_s, faceValue))
            }
        }

        // The start and end values come straight from onDataLoaded and are widened to Long for
        // DateUtils.
        private fun updateTimeText(startTime: Int, endTime: Int) {
            fun rangeText(): String {
                return DateUtils.format(DateUtils.DATE_FORMAT, startTime.toLong()) +
                        "至" + DateUtils.format(DateUtils.DATE_FORMAT, endTime.toLong())
            }
            // The when covers every period, so it needs no else branch. YESTERDAY shows only the
            // period name. SEVEN_DAY and MONTH append both dates joined by "至".
            timeView.text = when(period) {
                PayCouponChartPeriod.YESTERDAY -> period.toString()
                PayCouponChartPeriod.SEVEN_DAY -> "$period：${rangeText()}"
                PayCouponChartPeriod.MONTH -> "$period：${rangeText()}"
            }
        }

        override fun initDialog(container: Activity) {
            super.initDialog(container)
            // timeView is lateinit, so this lookup must run before any forced onDataLoaded reaches
            // updateTimeText.
            timeView = com.github.lanvetix.fast.finder.ViewFinder.findView(R.id.time, container) as TextView
            listView.layoutManager = LinearLayoutManager(context)
            listView.addItemDecoration(DividerItemDecoration.builder()
                    .setDividerColor(getColor(R.color.color_e5))
                    .setDividerHeight(1)
                    .build())
            emptyView.setBackgroundColor(getColor(R.color.white))
            adapter2.setOnItemClickListener { _, _, position ->
                ActivityStarter.start(this.hostActivity, SendCouponDetailActivity::class.java) {
                    // The cast requires SendCouponRecordItem to be Serializable. If it is not, the
                    // click fails when the cast runs.
                    it.putExtra("data", adapter2.getItem(position) as Serializable)
                }
            }
        }

        override fun onDataLoaded(list: List<SendCouponRecordItem>,
                                  totalCount: Int,
                                  start: Int,
                                  end: Int,
                                  isForce: Boolean) {
            super.onDataLoaded(list, totalCount, start, end, isForce)
            // Only forced loads rewrite the date range. Other loads, such as appended pages, leave
            // the label as it was.
            if (isForce) {
                updateTimeText(start, end)
            }
        }

        override fun onLoadMore() {
            loadChart(period, couponType)
        }

        override fun onRefresh2() {
            showChart(period, couponType)
        }
    }
}
