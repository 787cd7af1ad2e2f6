/*
 * Static factories for length and whole-number rules; each is returned without a message, so the
 * caller adds one with message().
 */
package com.github.lanvetix.inputs;

/**
 * 长度与数值规则。没有输入时这些规则都通过：必填由 {@link ValidateMessages#notNull(String)} 负责。
 * 数值规则要求输入为整数，边界都包含在内。
 */
public final class ValidateRules {

    private ValidateRules() {
    }

    /** 长度不少于 length */
    public static ValidateRule minLength(final int length) {
        return new ValidateRule(new ValidateRule.Checker() {
            @Override
            public boolean check(String value) {
                return value.isEmpty() || value.length() >= length;
            }
        });
    }

    /** 长度不超过 length */
    public static ValidateRule maxLength(final int length) {
        return new ValidateRule(new ValidateRule.Checker() {
            @Override
            public boolean check(String value) {
                // Needs no empty check, because an empty value has length 0 and is within any
                // non-negative limit.
                return value.length() <= length;
            }
        });
    }

    /** 数值不小于 min */
    public static ValidateRule min(final int min) {
        // Long.MAX_VALUE leaves the upper side open; max does the same below with Long.MIN_VALUE.
        return range(min, Long.MAX_VALUE);
    }

    /** 数值不大于 max */
    public static ValidateRule max(final int max) {
        return range(Long.MIN_VALUE, max);
    }

    /** 数值在 [min, max] 之内 */
    public static ValidateRule range(final long min, final long max) {
        return new ValidateRule(new ValidateRule.Checker() {
            @Override
            public boolean check(String value) {
                // Only a truly empty value passes; spaces alone trim to nothing, fail parseLong,
                // and so fail the rule.
                if (value.isEmpty()) {
                    return true;
                }
                try {
                    // For range(1, 10): " 5 " passes and "11" fails, while "2.5", "abc" or a
                    // number beyond the long range throw and fail.
                    long number = Long.parseLong(value.trim());
                    return number >= min && number <= max;
                } catch (NumberFormatException e) {
                    return false;
                }
            }
        });
    }
}
