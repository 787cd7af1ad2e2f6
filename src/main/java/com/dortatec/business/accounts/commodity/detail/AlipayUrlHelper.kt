/*
 * Recognizes Alipay app links by URL scheme, ignoring case and surrounding spaces.
 */
package com.dortatec.business.accounts.commodity.detail

/**
 * AlipayUrlHelper
 * <p>
 * 支付宝H5 Url处理工具类
 */
object AlipayUrlHelper {

    fun isAlipayUrl(url: String): Boolean {
        // Text with no colon gives an empty scheme, so it never matches.
        val scheme = url.substringBefore(':', "").trim().lowercase()
        return scheme == "alipays" || scheme == "alipay"
    }

}
