/*
 * Wraps the parsed recharge entries of one record and hands them back unchanged as a list.
 */
package com.dortatec.sdk.coupon.coupon.statistics.recharge

class RechargeRecord(private val mRechargeObjectList: List<RechargeObject>){
    /**
     * 获取卡卷列表
     *
     * @return 卡卷列表
     */
    val list: List<RechargeObject>
        get() = mRechargeObjectList
}
