/*
 * Builds contact request parameters through chained setters, each of which puts one snake_case key
 * and returns the same instance.
 */
package com.dortatec.sdk.coupon.contact

import com.dortatec.sdk.coupon.JSONParams

class ContactParams : JSONParams() {

    fun id(id: Int): ContactParams {
        put("id", id)
        return this
    }

    fun name(name: String): ContactParams {
        put("name", name)
        return this
    }

    fun phone(phone: String): ContactParams {
        put("phone", phone)
        return this
    }

    fun email(email: String): ContactParams {
        put("email", email)
        return this
    }

    fun invoiceTitle(value: String): ContactParams {
        put("invoice_title", value)
        return this
    }

    fun defaultSelected(selected: Boolean): ContactParams {
        // Encodes true as 1 and false as 0, the same rule ContactObject uses when it reads
        // default_select back.
        put("default_select", if (selected) 1 else 0)
        return this
    }
}
