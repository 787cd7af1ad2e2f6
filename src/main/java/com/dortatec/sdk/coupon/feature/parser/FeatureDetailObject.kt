/*
 * Serializable detail of a feature with nullable text fields and preview items. A preview counts
 * as a picture when its type equals "pic" in any letter case.
 */
package com.dortatec.sdk.coupon.feature.parser

import java.io.Serializable

data class FeatureDetailObject(
    val id: Int,
    val title: String?,
    val users: Int,
    val icon: String?,
    val description: String?,
    val scenes: String?,
    val notice: String?,
    val preview: List<Preview>?) : Serializable {


    /**
     * 预览项，isPic 表示是否为图片类型
     */
    class Preview(type: String, val url: String?, val thumbnail: String?) {

        val isPic: Boolean = type.equals("pic", ignoreCase = true)
    }
}
