package com.github.lanvetix.inputs;

/**
 * 被校验的输入项，由 {@link ValidateTargets} 创建。
 */
public interface ValidateTarget {

    /** 当前输入的文本，没有输入时为空串 */
    String getValue();
}
