/*
 * Fills a StatisticsCouponView with the limit, issued and current figures of one
 * StatisticsLimitDetailObject, labelling each row by the object's period. The three label
 * functions map "day", "week" and "month" to string resources and return null for any other
 * period. bindCoupon leaves visibility alone so it can be reused in list rows, while showCoupon
 * also makes the view visible.
 */
package com.dortatec.business.accounts.balance

import android.content.Context
import android.view.View
import com.dortatec.business.Formats
import com.dortatec.business.R
import com.dortatec.business.supports.TextSpanUtils
import com.dortatec.business.supports.getString2
import com.dortatec.business.widget.StatisticsCouponView
import com.dortatec.sdk.coupon.coupon.statistics.StatisticsLimitDetailObject

object CouponStatisticsBinder {
    fun bindCoupon(context: Context, view: StatisticsCouponView,
                   bean: StatisticsLimitDetailObject,
                   couponTypeValue: String) {
        view.setDividerVisible(true)
        view.setCouponType(couponTypeValue)
        // Row names don't match their content: daySent holds the per-period limit (originLimit),
        // monthSent the issued count (issueNumber) and limitType the current figure (nowLimit).
        // For period "week" the titles are every_week_limit, current_week_send and current_week.
        view.daySent.title = getLimitPeriodLabel(bean.period)
        // Each count is formatted with formatSheets and turned into a spannable using the two
        // StatisticsPredefine styles.
        view.daySent.value =
                TextSpanUtils.createNumberSpannable(
                        context,Formats.formatSheets(bean.originLimit),
                        R.style.StatisticsPredefineChinese,
                        R.style.StatisticsPredefineNumber)

        view.monthSent.title = getSendPeriodLabel(bean.period)
        view.monthSent.value =
                TextSpanUtils.createNumberSpannable(context,Formats.formatSheets(bean.issueNumber),
                        R.style.StatisticsPredefineChinese,
                        R.style.StatisticsPredefineNumber)

        view.limitType.title = getCurrentPeriodLabel(bean.period)
        view.limitType.value =
                TextSpanUtils.createNumberSpannable(context,Formats.formatSheets(bean.nowLimit),
                        R.style.StatisticsPredefineChinese,
                        R.style.StatisticsPredefineNumber)
    }
    fun showCoupon(context: Context,view: StatisticsCouponView,bean: StatisticsLimitDetailObject,couponTypeValue:String){
        view.visibility = View.VISIBLE;
        bindCoupon(context,view,bean,couponTypeValue)
    }
    /**
     * As with the other two label functions, any period besides the three lowercase values gives
     * null, so the row title is set to null.
     */
    fun getCurrentPeriodLabel(period: String): String? {
        return when (period) {
            "day" -> return getString2(R.string.current_day)
            "week" -> return getString2(R.string.current_week)
            "month" -> return getString2(R.string.current_month)
            else -> null
        }
    }
    fun getLimitPeriodLabel(period: String): String? {
        return when (period) {
            "day" -> return getString2(R.string.every_day_limit)
            "week" -> return getString2(R.string.every_week_limit)
            "month" -> return getString2(R.string.every_month_limit)
            else -> null
        }
    }
    fun getSendPeriodLabel(period: String): String? {
        return when (period) {
            "day" -> return getString2(R.string.current_day_send)
            "week" -> return getString2(R.string.current_week_send)
            "month" -> return getString2(R.string.current_month_send)
            else -> null
        }
    }

}
