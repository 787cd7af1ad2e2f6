/*
 * Lists the two feature tabs, each with a type code sent to the server and a label resolved when
 * the enum initializes. toString returns the label for page titles. fromType takes a pager
 * position, not a type code.
 */
package com.dortatec.business.features.main

import com.dortatec.business.R
import com.dortatec.business.supports.getString2

enum class FeatureTab(val type: Int, val label: String) {
    MY_FEATURE(1, getString2(R.string.my_feature)),
    FEATURE_LIST(2, getString2(R.string.feature_list));

    override fun toString(): String {
        return label
    }

    companion object {
        // 参数为页签位置：1 为功能列表，其余为我的功能
        fun fromType(type: Int): FeatureTab {
            return when (type) {
                1 -> FEATURE_LIST
                else -> MY_FEATURE
            }
        }
    }
}
