/*
 * Describes one commodity line in an order: title, raw type and ex_type codes, face value, price
 * and quantity.
 */
package com.dortatec.sdk.coupon.order

import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.annotation.JSONCreator
import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

/**
 * Class: SimpleCommodityObject
 */
class SimpleCommodityObject @JSONCreator constructor(
    @param:JSONField(name = "title") @field:JSONField(name = "title") val title: String,
    @param:JSONField(name = "type") @field:JSONField(name = "type") val type: Int,
    @param:JSONField(name = "ex_type") @field:JSONField(name = "ex_type") val exType: Int,
    @param:JSONField(name = "face_value") @field:JSONField(name = "face_value") val faceValue: Int,
    @param:JSONField(name = "price") @field:JSONField(name = "price") val price: Int,
    @param:JSONField(name = "quantity") @field:JSONField(name = "quantity") val quantity: Int
) : Serializable {

    /**
     * Serializes this object with fastjson, so the output uses the snake_case names from the field
     * annotations.
     */
    override fun toString(): String {
        return JSONObject.toJSONString(this)
    }

    companion object {

        /**
         * Fixes the serialized form's version for Java serialization.
         */
        private const val serialVersionUID = -868395310126760463L
    }
}
