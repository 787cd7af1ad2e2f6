/*
 * Adds the converted rows, total count, page count and etag to a BaseResponse.
 */
package com.dortatec.sdk.http.ext

import com.dortatec.sdk.http.JsonHelper

open class ListResponse<V>(response: BaseResponse, @JvmField val list: List<V>, @JvmField val total: Int) : BaseResponse(response) {

    /**
     * Ceiling division: a total of 25 with page size 10 gives 2 + 1 = 3 pages.
     */
    @JvmField
    val pageCount = total / ListConverter.VAL_PAGE_SIZE + if (total % ListConverter.VAL_PAGE_SIZE > 0) 1 else 0

    @JvmField
    val etag: String = JsonHelper.getStringOrEmpty(dataJSON, ListConverter.VAL_E_TAG)
}
