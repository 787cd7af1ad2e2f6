package com.dortatec.permission.callback;

/**
 * Carries on a denied request after a rationale: {@link #execute()} asks again, {@link #cancel()}
 * gives up and reports the denial.
 */
public interface PermissionExecutor {

    void execute();

    void cancel();
}
