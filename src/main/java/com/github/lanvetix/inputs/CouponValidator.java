/*
 * Keeps the input targets in one list and their rule lists in a parallel list, index by index.
 * validate reads each target's text once and runs its rules in order. It reports only the first
 * failure, so the listener is called at most once per run.
 */
package com.github.lanvetix.inputs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <pre>
 * 表单校验：按添加顺序逐项、逐条规则检查，遇到第一条未通过的规则即停止，
 * 并把它的提示信息交给 {@link ValidateListener}。
 *
 *     CouponValidator validator = new CouponValidator()
 *             .add(ValidateTargets.of(nameView), ValidateMessages.get().notNull("请输入名称"))
 *             .add(ValidateTargets.of(phoneView))
 *             .add(ValidateMessages.get().phone("手机号格式不正确"))
 *             .setListener(listener);
 *     if (validator.validate()) { ... }
 * </pre>
 */
public class CouponValidator {

    private final List<ValidateTarget> targets = new ArrayList<>();
    /**
     * Always the same size as targets; entry i holds the rules of target i.
     */
    private final List<List<ValidateRule>> rules = new ArrayList<>();
    private ValidateListener listener;

    /** 添加输入项及其规则 */
    public CouponValidator add(ValidateTarget target, ValidateRule... targetRules) {
        targets.add(target);
        // Copied into an ArrayList because Arrays.asList is fixed-size, and the rules-only add
        // appends to this list later.
        rules.add(new ArrayList<>(Arrays.asList(targetRules)));
        return this;
    }

    /** 给最后添加的输入项追加规则 */
    public CouponValidator add(ValidateRule... targetRules) {
        if (targets.isEmpty()) {
            // The rules-only add attaches to the last target, so a target must exist first.
            throw new IllegalStateException("Add a ValidateTarget before its rules");
        }
        rules.get(rules.size() - 1).addAll(Arrays.asList(targetRules));
        return this;
    }

    public CouponValidator setListener(ValidateListener listener) {
        this.listener = listener;
        return this;
    }

    /** 移除所有输入项和规则，监听器保留 */
    public void clear() {
        targets.clear();
        rules.clear();
    }

    /**
     * @return 全部通过时为 true
     */
    public boolean validate() {
        // With no targets the loop is skipped and the result is true.
        for (int i = 0; i < targets.size(); i++) {
            ValidateTarget target = targets.get(i);
            String value = target.getValue();
            for (ValidateRule rule : rules.get(i)) {
                if (!rule.check(value)) {
                    if (listener != null) {
                        listener.onValidateFailed(target, rule.getMessage());
                    }
                    // Returns false even when no listener is set.
                    return false;
                }
            }
        }
        return true;
    }
}
