/*
 * Receives the failing target and the message of its first failed rule.
 */
package com.github.lanvetix.inputs;

/**
 * 校验失败回调：收到第一条未通过规则的提示信息。
 */
public interface ValidateListener {

    void onValidateFailed(ValidateTarget target, String message);
}
