/*
 * Builds a FeatureDetailObject from one feature-detail JSON object. It reads the scalar fields,
 * then turns each element of the "preview" array into a Preview holding a type, a resource and a
 * front cover. A single shared instance is exposed, and parse forwards to parseFeatureDetail.
 */
package com.dortatec.sdk.coupon.feature.parser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dortatec.sdk.http.JsonHelper;
import com.dortatec.sdk.http.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class FeatureDetailParser implements JsonParser {

    public static final FeatureDetailParser instance = new FeatureDetailParser();

    @Override
    public Object parse(JSONObject obj) {
        return parseFeatureDetail(obj);
    }

    public FeatureDetailObject parseFeatureDetail(JSONObject object) {
        // fastjson getIntValue returns 0 when the key is absent, so id and users default to 0
        // rather than failing.
        final int id = object.getIntValue("id");
        final String title = JsonHelper.getStringOrEmpty(object, "title");
        final int users = object.getIntValue("users");
        final String icon = JsonHelper.getStringOrEmpty(object, "icon");
        final String description = JsonHelper.getStringOrEmpty(object, "description");
        final String scenes = JsonHelper.getStringOrEmpty(object, "scenes");
        // The loop calls size() with no null check, so it relies on this helper returning an array
        // even when "preview" is missing; in that case the loop runs zero times and the list stays
        // empty.
        final JSONArray previewArray = JsonHelper.getJsonArrayOrEmpty(object, "preview");
        final List<FeatureDetailObject.Preview> previewList = new ArrayList<>();
        for (int i = 0; i < previewArray.size(); i++) {
            final JSONObject previewRecord = previewArray.getJSONObject(i);
            final String previewType = JsonHelper.getStringOrEmpty(previewRecord, "type");
            final String previewResource = JsonHelper.getStringOrEmpty(previewRecord, "resource");
            // The JSON key is "front_cover", and it becomes the third Preview argument.
            final String frontCover = JsonHelper.getStringOrEmpty(previewRecord, "front_cover");
            previewList.add(new FeatureDetailObject.Preview(previewType, previewResource, frontCover));
        }
        final String notice = JsonHelper.getStringOrEmpty(object, "notice");
        // notice is read after the previews but passed before previewList, which matches the
        // constructor order: id, title, users, icon, description, scenes, notice, previews.
        return new FeatureDetailObject(id, title, users, icon, description, scenes, notice, previewList);
    }
}
