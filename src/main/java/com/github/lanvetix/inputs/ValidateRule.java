package com.github.lanvetix.inputs;

/**
 * 一条校验规则：检查器加上未通过时的提示信息。
 * <pre>
 *     new ValidateRule(text -> text.startsWith("A")).message("须以A开头")
 * </pre>
 * 常用规则见 {@link ValidateRules} 与 {@link ValidateMessages}。
 */
public class ValidateRule {

    private final Checker checker;
    private String message = "";

    public ValidateRule(Checker checker) {
        this.checker = checker;
    }

    /** 设置未通过时的提示信息 */
    public ValidateRule message(String message) {
        this.message = message;
        return this;
    }

    public String getMessage() {
        return message;
    }

    boolean check(String value) {
        return checker.check(value);
    }

    /**
     * 检查输入文本，通过返回 true
     */
    public interface Checker {

        boolean check(String value);
    }
}
