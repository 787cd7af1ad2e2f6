/*
 * Converts an order JSON object into an OrderObject. Order-level values are read with fastjson
 * getters and JsonHelper string lookups, and their type and status codes are mapped through
 * ExtendType, CouponType and OrderStatus. OrderDetailParser reuses the companion's shared instance
 * to parse the order part of a detail response, so any change to the keys read here also changes
 * order details. parse delegates to parseOrder.
 */
package com.dortatec.sdk.coupon.order

import com.alibaba.fastjson.JSONObject
import com.dortatec.sdk.coupon.coupon.CouponType
import com.dortatec.sdk.coupon.coupon.ExtendType
import com.dortatec.sdk.http.JsonHelper
import com.dortatec.sdk.http.JsonParser

/**
 * Class: OrderParser
 */
class OrderParser : JsonParser<Any?> {

    /**
     * Missing numeric keys become 0 instead of throwing. For example, an absent "pay_status" gives
     * getByteValue 0, which OrderStatus.fromValue maps to UNPAY, and an absent "type" reaches
     * CouponType.fromType(0).
     */
    fun parseOrder(jsonObject: JSONObject): OrderObject {
        val items = ArrayList<SimpleCommodityObject>()
        val commodities = JsonHelper.getJsonArrayOrEmpty(jsonObject, "commodities")
        val size = commodities.size
        for (i in 0 until size) {
            val index = commodities.getJSONObject(i)
            val title = JsonHelper.getStringOrEmpty(index, "title")
            // Commodity type and ex_type stay as raw ints, unlike the order-level codes below,
            // which are mapped to enums.
            val type = index.getIntValue("type")
            val extendType = index.getIntValue("ex_type")
            val faceValue = index.getIntValue("face_value")
            val price = index.getIntValue("price")
            val quantity = index.getIntValue("quantity")
            items.add(SimpleCommodityObject(title, type, extendType, faceValue, price, quantity))
        }

        /**
         * 订单id
         */
        val id = jsonObject.getIntValue("id")
        /**
         * 订单编号
         */
        val orderNumber = JsonHelper.getStringOrEmpty(jsonObject, "order_number")
        /**
         * 到账商户id
         */
        val mngUserId = JsonHelper.getStringOrEmpty(jsonObject, "mnguser_id")
        /**
         * 车主id
         */
        val cltUserId = JsonHelper.getStringOrEmpty(jsonObject, "cltuser_id")
        /**
         * 券类型
         */
        val extendType = ExtendType.fromType(jsonObject.getIntValue("ex_type"))
        /**
         * 券面值类型
         */
        val couponType = CouponType.fromType(jsonObject.getIntValue("type"))
        /**
         * 商品数量
         */
        val counts = jsonObject.getIntValue("counts")
        /**
         * 商品价格
         */
        val price = jsonObject.getIntValue("price")
        /**
         * 面值
         */
        val faceValue = jsonObject.getIntValue("face_value")
        /**
         * 有效期
         */
        val validPeriod = jsonObject.getIntValue("valid_period")
        /**
         * 支付方式
         */
        val payType = jsonObject.getIntValue("pay_type")
        /**
         * 支付状态,0:待处理;1:已经付款;2:支付成功;3:交易失败;4:取消的订单
         */
        val payStatus = OrderStatus.fromValue(jsonObject.getByteValue("pay_status").toInt())
        /**
         * 支付到账时间
         */
        val payTime = jsonObject.getIntValue("pay_time").toLong()
        /**
         * 下单时间
         */
        val insertTime = jsonObject.getIntValue("insert_time").toLong()
        // Arguments are positional and must follow the OrderObject constructor order. mnguser_id
        // and cltuser_id are read as strings here, while OnSaleCouponParser reads mnguser_id as an
        // Int. pay_time and insert_time are read as Int and then widened to Long. pay_status goes
        // through fromValue, which returns ALL for any value outside 0..4.
        return OrderObject(
            id,
            orderNumber,
            mngUserId,
            cltUserId,
            extendType,
            couponType,
            counts,
            price,
            faceValue,
            validPeriod,
            payType,
            payStatus,
            payTime,
            insertTime
        )
    }

    override fun parse(jsonObject: JSONObject): Any? {
        return parseOrder(jsonObject)
    }

    companion object {

        /**
         * A stateless shared instance, also used by OrderDetailParser.
         */
        val instance: OrderParser = OrderParser()
    }
}
