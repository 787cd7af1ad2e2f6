/*
 * Maps the wire keys minimum, latest, download_url and description onto VersionUpgrade's
 * minVersion, newVersion, downloadUrl and description.
 */
package com.dortatec.sdk.coupon.upgrade

import com.alibaba.fastjson.JSONObject
import com.dortatec.sdk.http.JsonHelper
import com.dortatec.sdk.http.JsonParser

/**
 * VersionUpgrade 的 JSON 解析器
 */
class VersionUpgradeParser : JsonParser<VersionUpgrade> {

    override fun parse(json: JSONObject): VersionUpgrade {
        // All four fields go through JsonHelper.getStringOrEmpty rather than a plain getString.
        return VersionUpgrade(
            JsonHelper.getStringOrEmpty(json, "minimum"),
            JsonHelper.getStringOrEmpty(json, "latest"),
            JsonHelper.getStringOrEmpty(json, "download_url"),
            JsonHelper.getStringOrEmpty(json, "description")
        )
    }

}
