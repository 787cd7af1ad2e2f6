package com.dortatec.permission.callback;

/**
 * The executor as {@link RationaleCallback#onRationale} receives it.
 */
public interface RequestExecutor extends PermissionExecutor {
}
