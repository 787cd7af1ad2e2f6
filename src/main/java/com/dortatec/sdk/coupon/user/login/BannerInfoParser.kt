/*
 * Builds a BannerInfo from one banner JSON object by reading banner_img and banner_url, each
 * through getStringOrEmpty in case a key is absent.
 */
package com.dortatec.sdk.coupon.user.login

import com.alibaba.fastjson.JSONObject
import com.dortatec.sdk.http.JsonParser
import com.dortatec.sdk.http.getStringOrEmpty

class BannerInfoParser : JsonParser<BannerInfo> {
    override fun parse(json: JSONObject): BannerInfo = with(json) {
        BannerInfo(
            bannerImg = getStringOrEmpty("banner_img"),
            bannerUrl = getStringOrEmpty("banner_url")
        )
    }
}
