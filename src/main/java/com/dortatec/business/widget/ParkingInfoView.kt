/*
 * Shows one parking record as four titled rows: entry time, exit time, length of stay and charge.
 * The row views are looked up once during construction, and setData formats the fields of a
 * ParkingInfo into text for those rows.
 */
package com.dortatec.business.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.dortatec.business.Formats
import com.dortatec.business.R
import com.dortatec.business.coupon.common.CouponFormatter
import com.dortatec.business.supports.CouponViewHelper
import com.dortatec.business.supports.DateUtils
import com.dortatec.business.supports.inflate2
import com.dortatec.sdk.coupon.coupon.statistics.ParkingInfo

/**
 * 停车信息
 */
class ParkingInfoView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val inTimeView: TitleTextView
    private val outTimeView: TitleTextView
    private val durationView: TitleTextView
    private val moneyView: TitleTextView

    init {
        inflate2(R.layout.item_record_detail_park_info, this, true, context)
        inTimeView = findViewById(R.id.in_time)
        outTimeView = findViewById(R.id.out_time)
        durationView = findViewById(R.id.duration)
        moneyView = findViewById(R.id.money)
    }

    /**
     * Each call overwrites all four rows, so passing another record replaces the earlier values
     * completely.
     */
    fun setData(parkingInfo: ParkingInfo) {
        inTimeView.setValue(DateUtils.format(DateUtils.SLASH_DATE_MINUTE_FORMAT, parkingInfo.inTime))
        outTimeView.setValue(DateUtils.format(DateUtils.SLASH_DATE_MINUTE_FORMAT, parkingInfo.outTime))
        // stayTime is passed through secondsToMinutes as a Double before formatMinutesCn turns the
        // result into text.
        durationView.setValue(Formats.formatMinutesCn(CouponViewHelper.secondsToMinutes(parkingInfo.stayTime.toDouble())))
        // The charge is also widened to a Double so that the shared money format can format it.
        moneyView.setValue(CouponFormatter.moneyFormat.format(parkingInfo.charge.toDouble()))
    }
}
