/*
 * An immutable cart entry that fastjson both writes and reads under the snake_case names in its
 * JSONField annotations. The field: targets drive serialization. The param: targets let the
 * JSONCreator constructor bind each argument by that same name, so a key renamed on one target
 * only would break the round trip.
 */
package com.dortatec.sdk.coupon.cart

import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.annotation.JSONCreator
import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

/**
 * 购物车中的优惠券信息单元
 */
class CartObject @JSONCreator constructor(
    // 商品 ID
    @field:JSONField(name = "id")
    @param:JSONField(name = "id")

    val id: Int,
    // 地址
    @field:JSONField(name = "location")
    @param:JSONField(name = "location")
    val location: String,
    @field:JSONField(name = "park")
    @param:JSONField(name = "park")
    val park: String,
    // 面额
    @field:JSONField(name = "face_value")
    @param:JSONField(name = "face_value")
    val faceValue: Int,
    // 商品名称
    @field:JSONField(name = "title")
    @param:JSONField(name = "title")
    val title: String,
    @field:JSONField(name = "type")
    @param:JSONField(name = "type")
    val type: Int,
    @field:JSONField(name = "ex_type")
    @param:JSONField(name = "ex_type")
    val exType: Int,
    // 价格
    @field:JSONField(name = "price")
    @param:JSONField(name = "price")
    val price: Int,
    // 数量
    @field:JSONField(name = "quantity")
    @param:JSONField(name = "quantity")
    val quantity: Int,
    // 是否被选中
    @field:JSONField(name = "selected")
    @param:JSONField(name = "selected")
    val selected: Boolean
) : Serializable {

    /**
     * Renders the object as JSON text through fastjson, so logs show wire names such as
     * face_value, not Kotlin property names.
     */
    override fun toString(): String {
        return JSONObject.toJSONString(this)
    }

    companion object {

        /**
         * Java serialization accepts stored instances only while this number matches, so changing
         * it makes previously serialized objects fail to load.
         */
        private const val serialVersionUID = 1863261436628249084L
    }

}
