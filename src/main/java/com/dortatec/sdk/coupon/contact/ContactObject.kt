/*
 * Carries one contact entry and turns the integer default_select flag into a Boolean at
 * construction.
 */
package com.dortatec.sdk.coupon.contact

import com.alibaba.fastjson.annotation.JSONCreator
import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

class ContactObject @JSONCreator
constructor(
        @field:JSONField(name = "id") @param:JSONField(name = "id") val id: Int,
        @field:JSONField(name = "name") @param:JSONField(name = "name") val name: String,
        @field:JSONField(name = "phone") @param:JSONField(name = "phone") val phone: String,
        @field:JSONField(name = "email") @param:JSONField(name = "email") val email: String,
        @field:JSONField(name = "invoice_title") @param:JSONField(name = "invoice_title") val invoiceTitle: String,
        @JSONField(name = "default_select") default_select: Int) : Serializable {

    // Only the value 1 means selected; 0, 2 or -1 all give false. The field annotation writes this
    // Boolean under the key default_select.
    @field:JSONField(name = "default_select")
    val defaultSelected: Boolean = default_select == 1

    companion object {
        private const val serialVersionUID = 5955502413728892313L
    }

}
