/*
 * Maps integer send-type codes to enum constants, and any code other than 0, 1 or 2 falls back to
 * ALL.
 */
package com.dortatec.business.coupon.qrcode

enum class QRSafeSendType(val type: Int) {
    ALL(0),
    CODE(1),
    TRENDS(2);

    companion object {

        fun fromType(int: Int): QRSafeSendType {
            when (int) {
                TRENDS.type -> return TRENDS
                CODE.type -> return CODE
                ALL.type -> return ALL
            }
            return ALL
        }
    }
}
