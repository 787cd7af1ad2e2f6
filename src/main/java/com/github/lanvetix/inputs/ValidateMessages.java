/*
 * Shared singleton that builds required-field and phone-number rules with their messages already
 * set.
 */
package com.github.lanvetix.inputs;

import java.util.regex.Pattern;

/**
 * 由提示信息直接得到规则：ValidateMessages.get().notNull("请输入名称")
 */
public final class ValidateMessages {

    private static final ValidateMessages INSTANCE = new ValidateMessages();

    /** 11 位手机号，以 1 开头 */
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");

    private ValidateMessages() {
    }

    public static ValidateMessages get() {
        return INSTANCE;
    }

    /** 必填：去掉首尾空白后不能为空 */
    public ValidateRule notNull(String message) {
        return new ValidateRule(new ValidateRule.Checker() {
            @Override
            public boolean check(String value) {
                // Whitespace-only text fails; the value must be non-null, which ValidateTargets
                // ensures.
                return value.trim().length() > 0;
            }
        }).message(message);
    }

    /** 手机号格式；没有输入时通过 */
    public ValidateRule phone(String message) {
        return new ValidateRule(new ValidateRule.Checker() {
            @Override
            public boolean check(String value) {
                // Empty input passes, but whitespace-only input trims to empty and fails.
                // "12345678901" passes, while twelve digits fail because matches needs the whole
                // string.
                return value.isEmpty() || PHONE.matcher(value.trim()).matches();
            }
        }).message(message);
    }
}
