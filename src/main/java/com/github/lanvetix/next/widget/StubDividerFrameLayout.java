/*
 * An abstract base layout that inflates a divider view and a ViewStub into itself. The stub is
 * passed to subclasses to fill with their own content. The showDivider attribute, which is false
 * by default, decides whether the divider is visible.
 */
package com.github.lanvetix.next.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.github.lanvetix.next.NextResources;

public abstract class StubDividerFrameLayout extends FrameLayout {

    private final View divider;
    /**
     * Subclasses must set this stub's layout and inflate it in their own constructor, after super
     * has found it.
     */
    protected final ViewStub container;

    public StubDividerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, NextResources.Layout.next_stub_divider, this);
        divider = findViewById(NextResources.Id.next_stub_divider_divider);
        final WidgetFinder finder = WidgetFinder.of(this);
        container = finder.find(NextResources.Id.next_stub_divider_container);

        TypedArray ta = context.obtainStyledAttributes(attrs, NextResources.Styleable.next_stub_divider_divider);
        // Read at index 0 of the single-entry styleable array; when the attribute is absent the
        // divider is GONE and takes no space.
        boolean showDivider = ta.getBoolean(NextResources.Styleable.next_stub_divider_divider_showDivider, false);
        ta.recycle();
        divider.setVisibility(showDivider ? View.VISIBLE : View.GONE);
    }

}
