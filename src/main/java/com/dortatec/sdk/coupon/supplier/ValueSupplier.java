/*
 * Generic single-method source of a value of type T, read by calling get.
 */
package com.dortatec.sdk.coupon.supplier;

/**
 * 对象供应者。
 */
public interface ValueSupplier<T> {

    T get();
}
