package com.dortatec.sdk.coupon.user.login

/**
 * 广告访问路径
 */
class BannerInfo(
    /**
     * 广告图片
     */
    val bannerImg: String,

    /**
     * 图片链接，跳转至该链接
     */
    val bannerUrl: String
)
