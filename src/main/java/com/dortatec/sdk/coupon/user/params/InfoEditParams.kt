/*
 * Collects the fields for an account-settings edit, including a password change, into one JSON
 * body through chained setters that each return the same instance. Each setter writes one wire
 * key, and calling it again overwrites the earlier value.
 */
package com.dortatec.sdk.coupon.user.params

import com.dortatec.sdk.coupon.JSONParams

class InfoEditParams : JSONParams() {
    fun email(email: String) = this.also { put("email", email) }
    fun issueMode(issueMode: Int) = this.also { put("issue_mode", issueMode) }
    fun newPassword(newPassword: String) = this.also { put("new_password", newPassword) }
    fun oldPassword(oldPassword: String) = this.also { put("old_password", oldPassword) }
    fun qrCodeLimit(qrCodeLimit: Int) = this.also { put("qrcode_limit", qrCodeLimit) }
    fun qrCodeValidPeriod(qrCodeValidPeriod: Int) = this.also { put("qrcode_valid_period", qrCodeValidPeriod) }
    fun quickSend(quickSend: Int) = this.also { put("quick_send", quickSend) }
}
