/*
 * Two QR send modes; fromType maps 1 to SAFE and any other code, such as 0 or 7, to QUICK.
 */
package com.dortatec.business.accounts.qrcode

enum class QRSendMode(val type: Int) {
    QUICK(0), // 快速模式
    SAFE(1); // 安全模式
    companion object {
        fun fromType(type: Int): QRSendMode {
            when (type) {
                SAFE.type -> return SAFE
            }
            return QUICK
        }
    }
}
