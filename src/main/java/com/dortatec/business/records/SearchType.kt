/*
 * Fields a record search can match, each carrying its localized label.
 */
package com.dortatec.business.records

import com.dortatec.business.R
import com.dortatec.business.supports.getString2

/**
 * 搜索类型
 */
enum class SearchType(private val label: String) {

    /**
     * 按照车牌号搜索
     */
    PLATE_NUMBER(R.string.plate_number.getString2()),

    /**
     * 按照赠送人搜索
     */
    SEND_MAN(R.string.send_man.getString2());

    /**
     * Makes any display of a constant show its label.
     */
    override fun toString() = label
}
