package com.dortatec.sdk.coupon.feature.parser

import java.io.Serializable

/**
 * 功能效果记录项
 */
data class FeatureItemRecord(
    val id: Int,
    val title: String,
    val icon: String,
    val description: String,
    val startVersion: String
) : Serializable
