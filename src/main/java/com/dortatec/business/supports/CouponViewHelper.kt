/*
 * Binds coupon and hotel statistics data to Android views. List rows go through bindCouponItem,
 * and detail screens use the separate set, fill and show helpers. Each helper takes a view and raw
 * values, maps codes to string resources, and formats amounts, times or plates. It then either
 * sets the text or hides the view with View.GONE. Only hideIfEmpty makes a view VISIBLE again, so
 * the other helpers leave a view hidden once they have hidden it. For rows, the cached
 * hotel-foreground preference decides whether coupon_type shows a period range or the face value.
 */
package com.dortatec.business.supports

import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.dortatec.business.Formats
import com.dortatec.business.R
import com.dortatec.business.coupon.common.CouponFormatter
import com.dortatec.business.widget.ParkingInfoView
import com.dortatec.business.widget.TitleTextView
import com.dortatec.sdk.coupon.coupon.CouponObject
import com.dortatec.sdk.coupon.coupon.CouponType
import com.dortatec.sdk.coupon.coupon.statistics.CouponDetailObject
import com.dortatec.sdk.coupon.coupon.statistics.HotelRecordDetailObject
import com.dortatec.sdk.coupon.coupon.statistics.ParkingInfo
import com.dortatec.sdk.coupon.supplier.TimeUtils

/**
 * 公用的视图内容绑定
 */
internal object CouponViewHelper {

    /**
     * Evaluated on first access and kept for the life of the process, so later preference changes
     * do not alter how rows are bound.
     */
    private val isHotelForeground: Boolean by lazy { UserPreferences.isHotelForeground() }

    fun bindCoupon(helper: BaseViewHolder, coupon: CouponObject) {
        bindCouponItem(helper, coupon)
    }

    fun setSendMode(sendModeView: TitleTextView, sendMode: Int) {
        // Codes outside 1 to 6, including 0 and negatives, fall through to coupon_mode_vpl.
        val sendMethodRes: Int = when (sendMode) {
            1 -> R.string.coupon_mode_qr_code
            2 -> R.string.coupon_mode_meeting
            3 -> R.string.coupon_mode_room_num
            4 -> R.string.qr_code_pay_coupon
            5 -> R.string.room_send_coupon
            6 -> R.string.pms_send_coupon
            else -> R.string.coupon_mode_vpl
        }
        sendModeView.value = getString2(sendMethodRes)
    }

    fun setPayMethod(payMethodView: TitleTextView, payMethod: Int, sendMode: Int) {
        // A value is shown only for send mode 3 with pay method 1 or 2. Every other combination
        // hides the view.
        if (sendMode == 3) {
            when (payMethod) {
                1 -> {
                    payMethodView.value = getString2(R.string.commodity_wechat)
                    return
                }
                2 -> {
                    payMethodView.value = getString2(R.string.commodity_alipay)
                    return
                }
            }
        }
        payMethodView.visibility = View.GONE
    }

    /**
     * 给PayMoney控件设置内容
     */
    fun setPayMoney(payMoneyView: TitleTextView, amountValue: Int, sendMode: Int) {
        // The amount is divided by 100 with integer division before the yuan label is added. For
        // example, 250 shows as 2 followed by the yuan string, while 99 gives 0 and hides the
        // view.
        if (sendMode == 3 && amountValue / 100 > 0) {
            payMoneyView.value = "${amountValue / 100}${getString2(R.string.yuan)}"
        } else {
            payMoneyView.visibility = View.GONE
        }
    }

    /**
     * 设置车牌信息
     */
    fun setPlate(plateView: TextView, plateValue: String) {
        // An empty plate is replaced by the unused-state label before the length check, so that
        // label's length picks the branch.
        val plate = if (TextUtils.isEmpty(plateValue)) {
            getString2(R.string.name_coupon_state_unused)
        } else {
            plateValue.uppercase()
        }
        // A value of exactly 22 characters is split into tab-separated groups at 22sp. Values of 0
        // to 21 characters are shown as they are at 24sp. Longer values leave both the text and
        // the size unchanged.
        when (plate.length) {
            22 -> {
                plateView.textSize = 22f
                plateView.text = formatPlate((plate))
            }
            in 0..21 -> {
                plateView.textSize = 24f
                plateView.text = plate
            }
        }
    }

    fun setValidity(validityView: TitleTextView, beginTime: Long, endTime: Long) {

        val beginDateTime = DateUtils.format(DateUtils.SLASH_DATE_MINUTE_FORMAT, beginTime)
        val endDateTime = DateUtils.format(DateUtils.SLASH_DATE_MINUTE_FORMAT, endTime)
        // Both ends are formatted first, but a zero in either one shows the no-limit label instead
        // of a range.
        validityView.value = if (beginTime == 0L || endTime == 0L) {
            getString2(R.string.have_not_limit)
        } else {
            "$beginDateTime~$endDateTime"
        }
    }

    /**
     * 设置优惠券状态
     */
    fun setStateText(stateView: TextView, status: Int) {
        stateView.setText(
                when (status) {
                    2 -> R.string.name_coupon_state_used
                    3 -> R.string.name_coupon_state_fail
                    else -> R.string.name_coupon_state_unused
                }
        )

    }

    /**
     * 优惠券实际优惠
     */
    fun setRealReduce(realReduce: TitleTextView, couponDetail: CouponDetailObject) {
        // relief must be positive to be shown, and its unit depends on the type. For TIME and
        // PERIOD it is seconds rounded up to minutes, for MONEY and DISCOUNT it is divided by 100,
        // and for TIMES it is a plain count. Other types return early and leave the view as it
        // was.
        if (couponDetail.relief > 0) {
            val reduceValue = when (couponDetail.type) {
                CouponType.TIME, CouponType.PERIOD -> Formats.formatMinutesCn(secondsToMinutes(couponDetail.relief.toDouble()))
                CouponType.MONEY, CouponType.DISCOUNT -> "${couponDetail.relief / 100}" + getString2(R.string.yuan)
                CouponType.TIMES -> "${couponDetail.relief}" + getString2(R.string.count)
                else -> return
            }
            realReduce.value = reduceValue
        } else {
            realReduce.visibility = View.GONE
        }
    }

    /**
     * 优惠券有效期
     */
    fun setCouponValidity(couponValidityView: TitleTextView, couponDetail: HotelRecordDetailObject) {
        val beginTime = DateUtils.format(DateUtils.SLASH_DATE_MINUTE_FORMAT, couponDetail.startTime)
        val endTime = DateUtils.format(DateUtils.SLASH_DATE_MINUTE_FORMAT, couponDetail.endTime)
        // The range is set only when neither formatted end equals TimeUtils.unlimitedLabel.
        // Otherwise the view keeps its previous value.
        if (TimeUtils.unlimitedLabel != beginTime && TimeUtils.unlimitedLabel != endTime) {
            couponValidityView.value = "$beginTime~$endTime"
        }
    }

    fun secondsToMinutes(s: Double): Int {
        // Rounds up so that any partial minute counts: 61 seconds gives ceil(1.02) = 2, and 0
        // gives 0.
        return Math.ceil(s / 60).toInt()
    }

    /**
     * 输入车牌号时候的格式
     */
    private fun formatPlate(plate: String): String {
        // Expects exactly 22 characters, which setPlate checks before calling. The groups are 4,
        // 4, 8, 4 and 2 characters, each followed by a tab, so the result is 27 characters
        // including a trailing tab.
        val plateBuilder = StringBuilder()
        plateBuilder.appendChars(0, 4, plate).appendChars(4, 8, plate)
                .appendChars(8, 16, plate).appendChars(16, 20, plate)
                .appendChars(20, 22, plate)
        return plateBuilder.toString()
    }

    /**
     * Copies the characters from start up to, but not including, end, then adds one tab. An end
     * beyond the plate length throws.
     */
    private fun StringBuilder.appendChars(start: Int, end: Int, plate: String): StringBuilder {
        val chars = plate.toCharArray()
        (start until end).forEach {
            this.append(chars[it])
        }
        return this.append("\t")
    }

    /**
     * Used by bindCouponItem when isHotelForeground is true. Type and face value are never shown
     * on this path.
     */
    private fun setPeriodText(holder: BaseViewHolder, coupon: CouponObject) {
        val typeView = holder.getView<TextView>(R.id.coupon_type)
        // Text and size change only when both times are positive; otherwise coupon_type is
        // cleared.
        if (coupon.startTime > 0 && coupon.endTime > 0) {
            typeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            typeView.text = "${Formats.formatShortDateTime(coupon.startTime)}~${Formats.formatShortDateTime(coupon.endTime)}"
        } else {
            typeView.text = ""
        }
    }

    /**
     * 优惠券类型显示
     */
    private fun setCouponTypeText(holder: BaseViewHolder, coupon: CouponObject) {
        val typeView = holder.getView<TextView>(R.id.coupon_type)
        // Every branch sets 14sp. PERIOD coupons with both times positive show the time range, and
        // PERIOD coupons without them show the period label around the formatted face value. All
        // other types show only the formatted face value.
        val typeValue = if (CouponType.PERIOD == coupon.type) {
            if (coupon.startTime > 0 && coupon.endTime > 0) {
                typeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                "${Formats.formatShortDateTime(coupon.startTime)}~${Formats.formatShortDateTime(coupon.endTime)}"
            } else {
                typeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                "时间段(${CouponFormatter.formatValue(coupon.type, coupon.faceValue)})"
            }
        } else {
            typeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            CouponFormatter.formatValue(coupon.type, coupon.faceValue)
        }
        typeView.text = typeValue
    }

    fun fillParkingInfos(outInRecordContainer: LinearLayout, view: TextView?, parkingInfos: List<ParkingInfo>) {
        // An empty list hides the container. Otherwise one ParkingInfoView per entry is appended
        // after any existing children, and the container's visibility is not changed.
        if (parkingInfos.isEmpty()) {
            outInRecordContainer.visibility = View.GONE
        } else {
            parkingInfos.forEach {
                val infoView = ParkingInfoView(outInRecordContainer.context)
                infoView.setData(it)
                outInRecordContainer.addView(infoView)
            }
        }
    }

    fun showCouponMemo(memoContainer: View, memoView: TextView, couponDetail: CouponDetailObject, preItemView: View) {
        val memoValue = joinMemo(couponDetail.memo1, couponDetail.memo2, couponDetail.memo3)
        // Padding in pixels is 12dp left and right and 5dp top. The 15dp bottom is used only when
        // the memo is hidden, giving the previous item extra bottom space in place of the memo
        // block.
        val ltp = DensityUtils.dpToPx(memoContainer.context, 12)
        val tp = DensityUtils.dpToPx(memoContainer.context, 5)
        val btp = DensityUtils.dpToPx(memoContainer.context, 15)
        //隐藏 memo ，防止占用控件
        if (hideIfEmpty(memoContainer, memoValue)) {
            preItemView.setPadding(ltp, tp, ltp, btp)
        } else {
            memoView.text = memoValue
            preItemView.setPadding(ltp, tp, ltp, tp)
        }
    }

    fun showStatisticsMemo(memoContainer: View, memoView: TextView, couponDetail: HotelRecordDetailObject) {
        // memo1 is passed as empty here, so only memo2 and memo3 are joined.
        val memoValue = joinMemo("", couponDetail.memo2, couponDetail.memo3)
        //隐藏 memo 父布局，防止占用控件
        if (!hideIfEmpty(memoContainer, memoValue)) {
            memoView.text = memoValue
        }
    }

    /**
     * 只有隐藏的时候才返回true
     */
    fun hideIfEmpty(detailView: View, value: String): Boolean {
        // A non-empty value sets VISIBLE, so a view hidden earlier is shown again.
        val hideRec = value.isEmpty()
        detailView.visibility = if (hideRec) View.GONE else View.VISIBLE
        return hideRec
    }

    private fun joinMemo(memo1: String, memo2: String, memo3: String): String {
        val memoBuilder = StringBuilder()
        // Every space is removed from each memo, then the non-empty ones are joined with ';' and
        // no trailing separator. For example, ("a b", "", "c") gives "ab;c", and all-empty input
        // gives an empty string.
        val memoEmpty1 = memo1.replace(" ".toRegex(), "")//过滤空格
        val memoEmpty2 = memo2.replace(" ".toRegex(), "")
        val memoEmpty3 = memo3.replace(" ".toRegex(), "")
        if (memoEmpty1.isNotEmpty()) {
            memoBuilder.append(memoEmpty1)
            if (memoEmpty2.isNotEmpty() || memoEmpty3.isNotEmpty()) {
                memoBuilder.append(";")
            }
        }
        if (memoEmpty2.isNotEmpty()) {
            memoBuilder.append(memoEmpty2)
            if (memoEmpty3.isNotEmpty()) {
                memoBuilder.append(";")
            }
        }
        if (memoEmpty3.isNotEmpty()) {
            memoBuilder.append(memoEmpty3)
        }
        return memoBuilder.toString()
    }

    /**
     * RecyclerView对应的Holder内容绑定
     */
    fun bindCouponItem(helper: BaseViewHolder, coupon: CouponObject) {
        // An empty or null vpl shows the unused-state label, and any other value is upper-cased.
        // The chained call also sets send_time from createTime.
        helper.setText(R.id.plate_num,
                if (TextUtils.isEmpty(coupon.vpl)) {
                    getString2(R.string.name_coupon_state_unused)
                } else {
                    (coupon.vpl as String).uppercase()
                }
        ).setText(R.id.send_time, Formats.formatMinute(coupon.createTime))
        val stateView = helper.getView<TextView>(R.id.state)
        // Statuses outside 0 to 3 leave the state text and color unchanged, so a reused row keeps
        // what it showed before.
        when (coupon.status) {
            0, 1 -> {
                stateView.setText(R.string.name_coupon_state_unused)
                stateView.setTextColor(getColor(R.color.ThemeColor))
            }
            2 -> {
                stateView.setText(R.string.name_coupon_state_used)
                stateView.setTextColor(getColor(R.color.light_text_color))
            }
            3 -> {
                stateView.setText(R.string.name_coupon_state_fail)
                stateView.setTextColor(getColor(R.color.light_text_color))
            }
        }
        //优惠券类型
        if (isHotelForeground) {
            //设置时间段
            setPeriodText(helper, coupon)
        } else {
            //默认的方式
            setCouponTypeText(helper, coupon)
        }
    }
}
