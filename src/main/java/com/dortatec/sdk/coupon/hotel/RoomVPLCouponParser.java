/*
 * Parses the roomsCoupon response into a RoomVPLCouponObject. It reads the top-level overage, then
 * turns each element of "records" into a RecordsBean, keeping array order. There is no shared
 * instance.
 */
package com.dortatec.sdk.coupon.hotel;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dortatec.sdk.http.JsonHelper;
import com.dortatec.sdk.http.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 房券库存
 */
public class RoomVPLCouponParser implements JsonParser {
    @Override
    public Object parse(JSONObject obj) {
        return parseRoomVPLCoupon(obj);
    }

    public RoomVPLCouponObject parseRoomVPLCoupon(JSONObject object) {
        // getIntValue returns 0 when overage is absent.
        final int overage = object.getIntValue("overage");
        final JSONArray paramConfigArray = JsonHelper.getJsonArrayOrEmpty(object, "records");
        final List<RoomVPLCouponObject.RecordsBean> list = new ArrayList<>();
        for (int i = 0; i < paramConfigArray.size(); i++) {
            final JSONObject paramConfig = paramConfigArray.getJSONObject(i);
            // getInteger returns null for an absent key, so a record missing id, start_time or
            // end_time makes intValue throw NullPointerException and aborts the whole parse. The
            // int is then widened to long.
            final long id = paramConfig.getInteger("id").intValue();
            final long startTime = paramConfig.getInteger("start_time").intValue();
            final long endTime = paramConfig.getInteger("end_time").intValue();
            // vpl goes through the helper like the other string fields in these parsers, rather
            // than getInteger.
            final String vpl = JsonHelper.getStringOrEmpty(paramConfig, "vpl");
            list.add(new RoomVPLCouponObject.RecordsBean(id, startTime, endTime, vpl));
        }

        return new RoomVPLCouponObject(overage, list);
    }
}
