/*
 * Uses TitleTextView's constructor, which inflates the layout named by this class's layoutRes, and
 * then stacks and centres the pair. setName and setTitleValue only forward to setTitle and
 * setValue.
 */
package com.dortatec.business.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import com.dortatec.business.R;

/**
 * A statistics figure: the value in large type above its name, both centred.
 */
public class TitleTextViewVertical extends TitleTextView {

    public TitleTextViewVertical(Context context) {
        this(context, null);
    }

    public TitleTextViewVertical(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleTextViewVertical(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // These run after the parent has inflated and filled the views, and they replace its
        // CENTER_VERTICAL gravity.
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    @Override
    protected int layoutRes() {
        return R.layout.view_title_text_vertical;
    }

    public void setName(CharSequence name) {
        setTitle(name);
    }

    public void setTitleValue(CharSequence value) {
        setValue(value);
    }
}
