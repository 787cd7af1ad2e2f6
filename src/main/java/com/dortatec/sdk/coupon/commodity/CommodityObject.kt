/*
 * Holds one commodity record, with each property bound to a snake_case JSON key for reading and
 * for writing. CommodityParser builds it field by field. Fastjson can also build it directly
 * through the annotated constructor. toString writes it back as JSON with the same keys.
 */
package com.dortatec.sdk.coupon.commodity

import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.annotation.JSONCreator
import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

class CommodityObject @JSONCreator
constructor(
        @field:JSONField(name = "id") @param:JSONField(name = "id") val id: Int,
        @field:JSONField(name = "description") @param:JSONField(name = "description") val description: String,
        @field:JSONField(name = "location") @param:JSONField(name = "location") val location: String,
        @field:JSONField(name = "location_id") @param:JSONField(name = "location_id") val locationId: Int,
        @field:JSONField(name = "park") @param:JSONField(name = "park") val park: String,
        @field:JSONField(name = "park_code") @param:JSONField(name = "park_code") val parkCode: Int,
        @field:JSONField(name = "face_value") @param:JSONField(name = "face_value") val faceValue: Int,
        @field:JSONField(name = "ctime") @param:JSONField(name = "ctime") val createTime: Long,
        @field:JSONField(name = "valid_period") @param:JSONField(name = "valid_period") val validPeriod: String,
        @field:JSONField(name = "title") @param:JSONField(name = "title") val title: String,
        @field:JSONField(name = "type") @param:JSONField(name = "type") val type: Int,
        @field:JSONField(name = "ex_type") @param:JSONField(name = "ex_type") val exType: Int,
        @field:JSONField(name = "price") @param:JSONField(name = "price") val price: Int,
        @field:JSONField(name = "status") @param:JSONField(name = "status") val status: Int) : Serializable {

    companion object {
        /**
         * Java serialization compares this value, so changing it makes earlier serialized
         * instances fail to deserialize.
         */
        private const val serialVersionUID = -5902418242954547191L
    }


    override fun toString(): String {
        return JSONObject.toJSONString(this)
    }

}
