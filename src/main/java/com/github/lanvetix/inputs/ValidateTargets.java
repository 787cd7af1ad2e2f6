/*
 * Wraps a TextView as a ValidateTarget whose text is read at each validation, not when the target
 * is made.
 */
package com.github.lanvetix.inputs;

import android.widget.TextView;

/**
 * 创建 {@link ValidateTarget}：ValidateTargets.of(editText)
 */
public final class ValidateTargets {

    private ValidateTargets() {
    }

    /** 校验时读取 view 当时的文本 */
    public static ValidateTarget of(final TextView view) {
        return new ValidateTarget() {
            @Override
            public String getValue() {
                CharSequence text = view.getText();
                // A null text becomes "", so rules never receive null.
                return text == null ? "" : text.toString();
            }
        };
    }
}
