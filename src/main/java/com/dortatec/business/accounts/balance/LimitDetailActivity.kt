/*
 * Shows coupon sending limits passed in through the intent, either as four fixed coupon panels or
 * as a scrolling list. Launcher.start writes the "limitType" string and the "limitDetail" list as
 * extras, and onCreate reads them back by the same keys. A limitType of "type_limit" inflates the
 * fixed layout and binds each item to the panel for its coupon type. Any other value inflates a
 * RecyclerView whose rows are bound by CouponStatisticsBinder, with SpacingDecoration padding the
 * items. Both paths set the ViewStub's layout first and then inflate it once.
 */
package com.dortatec.business.accounts.balance

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewStub
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.github.lanvetix.fast.a.IntentBuilder
import com.github.lanvetix.fast.app.ActivityStarter
import com.dortatec.business.R
import com.dortatec.business.base.BaseActivity
import com.dortatec.business.coupon.common.CouponFormatter
import com.dortatec.business.supports.DensityUtils
import com.dortatec.business.supports.getString2
import com.dortatec.business.widget.StatisticsCouponView
import com.dortatec.sdk.coupon.coupon.CouponType
import com.dortatec.sdk.coupon.coupon.statistics.StatisticsLimitDetailObject
import java.io.Serializable

class LimitDetailActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showBackIcon()
        setContentView(R.layout.activity_limit_detail)

        setTitle(resources.getString(R.string.coupon_sent_limit_detail))
        val limitType = intent.getStringExtra("limitType")
        // Unchecked cast: the extra must hold a list of StatisticsLimitDetailObject, as
        // Launcher.start puts it, and a missing extra makes this cast throw on null.
        val limitDetail = intent.getSerializableExtra("limitDetail") as List<StatisticsLimitDetailObject>

        if ("type_limit" == limitType) {
            (findViewById<View>(R.id.viewStub) as ViewStub).setLayoutResource(R.layout.layout_limit_detail)
            findViewById<ViewStub>(R.id.viewStub).inflate()

            // Items whose couponType is not one of the four handled types are skipped by continue.
            // Two items of the same type bind the same panel, so the later one wins.
            for (item in limitDetail) {
                val view: StatisticsCouponView
                val couponName: Int
                when (item.couponType) {
                    CouponType.TIME -> {
                        view = findViewById(R.id.coupon_time)
                        couponName = R.string.coupon_of_time
                    }
                    CouponType.MONEY -> {
                        view = findViewById(R.id.coupon_money)
                        couponName = R.string.coupon_of_money
                    }
                    CouponType.TIMES -> {
                        view = findViewById(R.id.coupon_times)
                        couponName = R.string.coupon_of_times
                    }
                    CouponType.DISCOUNT -> {
                        view = findViewById(R.id.coupon_discount)
                        couponName = R.string.coupon_of_discount
                    }
                    else -> continue
                }
                // showCoupon makes the panel visible and labels it with the coupon type name.
                CouponStatisticsBinder.showCoupon(applicationContext, view, item,
                        getString2(couponName))
            }
        } else {
            setRecyclerView(limitDetail)
        }

    }

    /**
     * Used for every limitType other than "type_limit". Each row's type text comes from
     * CouponFormatter.formatValue of the coupon type and face value, not from a fixed name.
     */
    private fun setRecyclerView(list: List<StatisticsLimitDetailObject>) {
        (findViewById<View>(R.id.viewStub) as ViewStub).setLayoutResource(R.layout.layout_recycler_view)
        findViewById<ViewStub>(R.id.viewStub).inflate()

        val adapter = object : BaseQuickAdapter<StatisticsLimitDetailObject, BaseViewHolder>(R.layout.limit_detail_item, list) {
            override fun convert(helper: BaseViewHolder, info: StatisticsLimitDetailObject) {
                bindItem(helper, info)
            }

            private fun bindItem(helper: BaseViewHolder, info: StatisticsLimitDetailObject) {
                CouponStatisticsBinder
                        .bindCoupon(applicationContext,
                                helper.getView(R.id.coupon_item),
                                info,
                                CouponFormatter.formatValue(info.couponType,
                                        info.faceValue))
            }

        }
        findViewById<RecyclerView>(R.id.recycler_list).apply {
            setBackgroundColor(Color.WHITE)
            layoutManager = LinearLayoutManager(applicationContext)
            // The decoration reads the item count from this same adapter to find the last row.
            addItemDecoration(SpacingDecoration(
                    DensityUtils.dpToPx(applicationContext, 6),
                    adapter))
            setAdapter(adapter)
        }
    }

    // Pads every item on top and sides, and the last item also at the bottom
    class SpacingDecoration(private val spacing: Int,
                            private val adapter: BaseQuickAdapter<*, *>)
        : RecyclerView.ItemDecoration() {
        /**
         * With 6 dp spacing and 3 items, every item gets 6 dp on top, left and right, and only
         * position 2 (2 + 1 == 3) also gets 6 dp at the bottom. Gaps between items are therefore
         * one spacing, and the list ends with one spacing.
         */
        override fun getItemOffsets(outRect: Rect, view: View,
                                    parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            outRect.top = spacing
            if (adapter.itemCount == parent.getChildAdapterPosition(view) + 1) {
                outRect.bottom = spacing
            }
            outRect.right = spacing
            outRect.left = spacing
        }

    }

    companion object Launcher {

        fun start(activity: Activity ,
                  limitType: String,
                  listResponse:List<StatisticsLimitDetailObject>){
            // IntentFiller supplies the two extras that onCreate reads.
            ActivityStarter.start(activity,LimitDetailActivity::class.java,
                    IntentFiller(limitType,listResponse))
        }

        private class IntentFiller(
                private val limitType: String ,
                private val listResponse:List<StatisticsLimitDetailObject>
        ) : IntentBuilder {
            override fun build(intent: Intent) {
                intent.putExtra("limitType", limitType)
                // The cast throws ClassCastException if the list's runtime class is not
                // Serializable.
                intent.putExtra("limitDetail", listResponse as Serializable)
            }
        }
    }
}
