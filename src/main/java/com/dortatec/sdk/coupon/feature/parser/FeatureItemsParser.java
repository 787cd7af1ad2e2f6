/*
 * Builds a FeatureItemsObject from a JSON object holding a "records" array. Each element becomes a
 * FeatureItemRecord with id, title, icon, description and start_version, kept in array order. A
 * shared instance is exposed, and parse forwards to parseFeatureItems.
 */
package com.dortatec.sdk.coupon.feature.parser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dortatec.sdk.http.JsonHelper;
import com.dortatec.sdk.http.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class FeatureItemsParser implements JsonParser {

  public static final FeatureItemsParser instance = new FeatureItemsParser();

  @Override
  public Object parse(JSONObject obj) {
    return parseFeatureItems(obj);
  }

  public FeatureItemsObject parseFeatureItems(JSONObject object) {
    // size() is called without a null check, so a missing "records" key depends on this helper
    // returning an array; zero elements give an empty list, not null.
    final JSONArray recordArray = JsonHelper.getJsonArrayOrEmpty(object, "records");
    final List<FeatureItemRecord> itemRecords = new ArrayList<>();
    for (int i = 0; i < recordArray.size(); i++) {
      final JSONObject featureItem = recordArray.getJSONObject(i);

      // getIntValue gives 0 for an absent id.
      final int id = featureItem.getIntValue("id");
      final String title = JsonHelper.getStringOrEmpty(featureItem, "title");
      final String icon = JsonHelper.getStringOrEmpty(featureItem, "icon");
      final String description = JsonHelper.getStringOrEmpty(featureItem, "description");
      // The version is kept as the raw string and is not parsed or compared.
      final String startVer = JsonHelper.getStringOrEmpty(featureItem, "start_version");
      itemRecords.add(new FeatureItemRecord(id, title, icon, description, startVer));
    }
    return new FeatureItemsObject(itemRecords);
  }
}
