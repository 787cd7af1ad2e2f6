package com.dortatec.permission.callback;

/**
 * Implemented by a screen that wants a say when some of the permissions it asked for were denied.
 * <p>
 * The library calls {@link #shouldHandlePermission}; unless overridden it hands over to
 * {@link #onRationale}, which hands over to {@link #onShowRationale}. Returning true means the
 * screen took the request over (for instance it shows a rationale and later calls the executor);
 * false lets the library report the denial at once.
 */
public interface RationaleCallback {

    /**
     * @param never true when the user chose never to be asked again for one of the permissions
     */
    default boolean shouldHandlePermission(com.dortatec.permission.executor.PermissionExecutor executor,
                                           int requestCode, String[] permissions, boolean never) {
        return onRationale(executor, requestCode, permissions, never);
    }

    default boolean onRationale(RequestExecutor executor, int requestCode, String[] permissions, boolean never) {
        return onShowRationale(executor, requestCode, permissions, never);
    }

    default boolean onShowRationale(PermissionExecutor executor, int requestCode, String[] permissions, boolean never) {
        return false;
    }
}
