package com.dortatec.business.eventbus

/**
 * Posted when a push message arrives or the authority notice is dismissed.
 *
 * @param isAlert an authority (permission) change was announced
 * @param isReceive coupons were recharged, returned or ran out, so the user info is stale
 * @param isRefresh the message box has new messages
 */
data class MessageEvent(val isAlert: Boolean, val isReceive: Boolean, val isRefresh: Boolean)
