/*
 * Wraps a single order number. The parameter annotation lets fastjson build the object from
 * "order_number", and the field annotation keeps the same key when it is written out.
 */
package com.dortatec.sdk.coupon.order

import com.alibaba.fastjson.annotation.JSONCreator
import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

/**
 * 订单编号容器
 */

class OrderNumberObject @JSONCreator constructor(@JSONField(name = "order_number") @field:JSONField(name = "order_number") val orderNumber: String) :
    Serializable
{
    companion object {
        private const val serialVersionUID = -1180307800392102085L
    }
}
