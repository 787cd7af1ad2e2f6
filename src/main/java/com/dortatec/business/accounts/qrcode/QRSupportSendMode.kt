/*
 * Which send modes are supported; fromType maps 1 to QUICK, 2 to SAFE and other codes to ALL, so
 * QUICK is 1 here but 0 in QRSendMode.
 */
package com.dortatec.business.accounts.qrcode

enum class QRSupportSendMode(val type: Int) {
    ALL(0), // 支持全部
    QUICK(1), // 支持快速
    SAFE(2); //支持安全

    companion object {
        fun fromType(type: Int): QRSupportSendMode {
            when (type) {
                QUICK.type -> return QUICK
                SAFE.type -> return SAFE
            }
            return ALL
        }
    }
}
