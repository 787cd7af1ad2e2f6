package com.dortatec.business.supports

/**
 * 电子券类型
 */
enum class BasicExtendType(val type: Int, val label: String) {
    CUSTOMIZED(1, "\u81ea\u5b9a\u5238"),
    PREDEFINED(2, "\u9884\u5b9a\u5238"),
    GENERIC(3, "\u901a\u7528\u5238"),
    ALL(4, "\u5168\u90e8");

    override fun toString(): String {
       return label
    }

    /**
     * This is a member, so it needs an existing constant to call it. Only 1, 2 and 3 map to their
     * own constants; any other value gives ALL.
     */
    fun valueOf(type: Int): BasicExtendType {
        return when (type) {
            1 -> CUSTOMIZED
            2 -> PREDEFINED
            3 -> GENERIC
            else -> ALL
        }
    }
}
