/*
 * Holds home page coupon ordering settings and maps the integer code for ordering same-type
 * coupons to its display text.
 */
package com.dortatec.business.sixnew.entity

/**
 * 首页优惠券配置信息
 */
data class HomeCouponSort(val index_coupon_type_sort: IndexCouponTypeSort,
    val index_same_coupon_sort: Int) {
    companion object {
        //同类优惠券排序规则
        const val COMMON_SORT_INIT = 1
        const val COMMON_SORT_MAX = 2
        const val COMMON_SORT_MIN = 3
        const val COMMON_SORT_INIT_TEXT = "默认排序"
        const val COMMON_SORT_MAX_TEXT = "面额最大"
        const val COMMON_SORT_MIN_TEXT = "面额最小"
        /**
         * Maps codes 1, 2 and 3 to their texts. Any other code, including 0, falls back to the
         * default sort text.
         */
        fun getCommonSortText(i:Int):String{
            return when(i){
                COMMON_SORT_INIT -> COMMON_SORT_INIT_TEXT
                COMMON_SORT_MAX -> COMMON_SORT_MAX_TEXT
                COMMON_SORT_MIN -> COMMON_SORT_MIN_TEXT
                else -> COMMON_SORT_INIT_TEXT
            }
        }
    }
    /**
     * Computed on each access from index_same_coupon_sort through getCommonSortText.
     */
    val sameSortText: String get() {
        return getCommonSortText(index_same_coupon_sort)
    }

}
