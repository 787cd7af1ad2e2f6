/*
 * A fluent builder for a JSONParams body holding an operate flag and a commodity_id list, with
 * each setter returning this so calls chain.
 */
package com.dortatec.sdk.coupon.cart

import com.dortatec.sdk.coupon.JSONParams

/**
 * 例：{"operate":1,"commodity_id":[199,156]}
 */
class CommodityIDArrayParams : JSONParams() {

    fun operate(add: Boolean): CommodityIDArrayParams {
        // true is sent as 1 and false as 0, and calling again replaces the earlier value.
        put("operate", if (add) 1 else 0)
        return this
    }

    fun setSelectedIds(ids: List<Int>): CommodityIDArrayParams {
        put("commodity_id", ids)
        return this
    }

    /**
     * Copies the varargs into a List, so setSelectedIds(199, 156) stores [199,156], the same shape
     * as the list overload.
     */
    fun setSelectedIds(vararg ids: Int): CommodityIDArrayParams {
        val idList = ArrayList<Int>(ids.size)
        for (id in ids) {
            idList.add(id)
        }
        return setSelectedIds(idList)
    }

}
