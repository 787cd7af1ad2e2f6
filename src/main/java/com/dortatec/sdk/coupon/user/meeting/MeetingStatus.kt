/*
 * Meeting status codes with display labels; toString returns the label.
 */
package com.dortatec.sdk.coupon.user.meeting

/**
 * Meeting status.
 *
 */
enum class MeetingStatus(val type: Int, val label: String) {
    ALL(0, "全部状态"),
    UN_START(1, "未开始"),
    ON(2, "进行中"),
    OFF(3, "已结束");

    override fun toString() = label

    companion object {

        /**
         * Codes 1 to 3 map directly; 0 or any unknown code yields ALL.
         */
        fun fromType(type: Int): MeetingStatus = when (type) {
            1 -> UN_START
            2 -> ON
            3 -> OFF
            else -> ALL
        }
    }

}
