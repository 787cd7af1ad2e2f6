/*
 * Builds a HotelCouponObject from the "records" array of the defaultHotelCoupon response. Each
 * element yields an item with only id, day and price; every other field is left at its default.
 * There is no shared instance.
 */
package com.dortatec.sdk.coupon.hotel;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dortatec.sdk.http.JsonHelper;
import com.dortatec.sdk.http.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 酒店优惠券PARSER
 */
public class HotelCouponParser implements JsonParser {
    @Override
    public Object parse(JSONObject obj) {
        return parseHotelCoupon(obj);
    }

    public HotelCouponObject parseHotelCoupon(JSONObject object) {
        final JSONArray paramConfigArray = JsonHelper.getJsonArrayOrEmpty(object, "records");
        final List<HotelCouponObject.HotelCouponItem> records = new ArrayList<>();
        // An empty or missing array gives an empty list, provided getJsonArrayOrEmpty returns an
        // array.
        for (int i = 0; i < paramConfigArray.size(); i++) {
            final JSONObject paramConfig = paramConfigArray.getJSONObject(i);
            final int id = paramConfig.getIntValue("id");
            final int day = paramConfig.getIntValue("day");
            final int price = paramConfig.getIntValue("price");
            // Not read from JSON, so every parsed item has a null startTimeToEndTime until
            // setStartTimeToEndTime is called. checkInTime and carInTime stay 0 as well.
            final String startTimeToEndTime = null;
            records.add(new HotelCouponObject.HotelCouponItem(id, day, price, startTimeToEndTime));
        }
        return new HotelCouponObject(records);
    }

}
