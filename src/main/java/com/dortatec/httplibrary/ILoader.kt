package com.dortatec.httplibrary

/**
 * Loads a value on demand, e.g. the token that every request body carries.
 */
interface ILoader<T> {
    fun load(): T
}
