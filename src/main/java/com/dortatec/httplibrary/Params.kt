/*
 * String-keyed request map; putParams stores a value and returns the same map for chaining.
 */
package com.dortatec.httplibrary

open class Params: HashMap<String, Any?>() {
    fun <T : Params> T.putParams(key: String, value: Any?): T {
        put(key, value)
        return this
    }
}
