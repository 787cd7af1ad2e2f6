/*
 * Turns the qrpayCouponRecords JSON into a FeatureSetConfigObject. Each element of "records" is
 * read field by field into a RecordsBean, and the beans are kept in array order. Unlike the other
 * parsers here, it has no shared instance, so callers create their own.
 */
package com.dortatec.sdk.coupon.feature.parser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dortatec.sdk.http.JsonHelper;
import com.dortatec.sdk.http.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class FeatureSetConfigParser implements JsonParser {

  @Override
  public Object parse(JSONObject obj) {
    return parseFeatureSetConfig(obj);
  }

  public FeatureSetConfigObject parseFeatureSetConfig(JSONObject object) {
    // With no "records" array the loop runs zero times, provided this helper returns an array and
    // not null.
    final JSONArray recordArray = JsonHelper.getJsonArrayOrEmpty(object, "records");
    final List<FeatureSetConfigObject.RecordsBean> itemRecords = new
            ArrayList<>();
    for (int i = 0; i < recordArray.size(); i++) {
      final JSONObject featureItem = recordArray.getJSONObject(i);
      final int id = featureItem.getIntValue("id");
      final int price = featureItem.getIntValue("price");
      final int type = featureItem.getIntValue("type");
      // Missing numeric keys come back as 0 from getIntValue.
      final int faceValue = featureItem.getIntValue("face_value");
      // The key is "qrcode" with no underscore, unlike "face_value".
      final String qr_code = JsonHelper.getStringOrEmpty(featureItem, "qrcode");
      // Arguments are passed in constructor order: type before faceValue, and price fourth, even
      // though price was read first.
      itemRecords.add(new FeatureSetConfigObject.RecordsBean(id, type,faceValue, price, qr_code));
    }
    return new FeatureSetConfigObject(itemRecords);
  }

}
