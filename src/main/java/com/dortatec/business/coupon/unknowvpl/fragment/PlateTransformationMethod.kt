/*
 * Letters a to z map to A to Z by matching index in two 26-entry tables; any other character,
 * digits included, passes unchanged.
 */
package com.dortatec.business.coupon.unknowvpl.fragment

import android.text.method.ReplacementTransformationMethod

/**
 * 输入框中的小写字母显示为大写，输入内容本身不变
 */
class PlateTransformationMethod : ReplacementTransformationMethod() {

    override fun getOriginal(): CharArray = LOWER

    override fun getReplacement(): CharArray = UPPER

    private companion object {
        val LOWER = CharArray(26) { 'a' + it }
        val UPPER = CharArray(26) { 'A' + it }
    }
}
