/*
 * A string-keyed HashMap with typed getters that return a caller default for a missing key and
 * parse string values into the requested type. Each getter passes a conversion lambda to
 * getOfParse, which applies it only when the key is present. The class also offers a put that
 * skips null and empty values, and get-or-create access to nested maps.
 */
package com.dortatec.sdk.http

class ValuedMap : HashMap<String, Any>() {

    @JvmOverloads
    fun getIntValue(key: String, defValue: Int = 0): Int {
        // A stored value of another numeric type, such as a Long, falls back to defValue, while a
        // non-numeric String throws NumberFormatException.
        return getOfParse(key, defValue) { value ->
            return@getOfParse when (value) {
                is String -> value.toInt()
                is Int -> value
                else -> defValue
            }
        }
    }

    @JvmOverloads
    fun getLongValue(key: String, defValue: Long = 0): Long {
        // Converts a stored Int, but a stored Double falls back to defValue.
        return getOfParse(key, defValue) { value ->
            return@getOfParse when (value) {
                is String -> value.toLong()
                is Int -> value.toLong()
                is Long -> value
                else -> defValue
            }
        }
    }

    @JvmOverloads
    fun getFloatValue(key: String, defValue: Float = 0F): Float {
        // A stored Double is not converted and returns defValue, even though getDoubleValue does
        // accept a Float.
        return getOfParse(key, defValue) { value ->
            return@getOfParse when (value) {
                is String -> value.toFloat()
                is Float -> value
                else -> defValue
            }
        }
    }

    @JvmOverloads
    fun getDoubleValue(key: String, defValue: Double = 0.0): Double {
        return getOfParse(key, defValue) { value ->
            return@getOfParse when (value) {
                is String -> value.toDouble()
                is Double -> value
                is Float -> value.toDouble()
                else -> defValue
            }
        }
    }

    @JvmOverloads
    fun getBooleanValue(key: String, defValue: Boolean = false): Boolean {
        // A String is true only if it equals "true", ignoring case, so "yes" or "1" gives false
        // and not defValue.
        return getOfParse(key, defValue) { value ->
            return@getOfParse when (value) {
                is String -> value.toBoolean()
                is Boolean -> value
                else -> defValue
            }
        }
    }

    /**
     * defValue is returned only when the key is absent. When the key is present, the result
     * depends entirely on the lambda.
     */
    private fun <T> getOfParse(key: String, defValue: T, parse: (Any) -> T): T {
        if (containsKey(key)) {
            return parse.invoke(get(key)!!)
        }
        return defValue
    }

    fun putIgnoreNullEmpty(key: String, value: Any?): ValuedMap {
        if (value == null) {
            return this
        }
        // An empty CharSequence is skipped like null, but a blank one such as " " is still stored.
        if (value is CharSequence && value.isEmpty()) {
            return this
        }
        put(key, value)
        return this
    }

    /**
     * Creates and stores the nested map on the first call, so later calls return the same
     * instance. A key that holds a value of another type throws ClassCastException.
     */
    fun getOrCreate(key: String): ValuedMap {
        if (containsKey(key)) {
            return get(key) as ValuedMap
        } else {
            return ValuedMap().also { v ->
                put(key, v)
            }
        }
    }
}
