package com.dortatec.business.sixnew.entity

import java.util.ArrayList

/**
 * 数据类
 *
 * @param show Int
 * @param sort ArrayList<Int>
 */
data class Period(val show: Int, val sort: ArrayList<Int>)
