/*
 * Holds two lists of parsed overage entries, one per JSON group.
 */
package com.dortatec.sdk.coupon.coupon

class OverageGroup(
    private val convenientOverages: List<OverageObject>,
    private val safeOverages: List<OverageObject>
)
