// Stand-in for DrawableTextView (com.githang.drawablewidget, not on Maven Central): a TextView
// with compound drawables. Its callers use only TextView's own members and attributes.
package com.githang.drawablewidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class DrawableTextView extends TextView {

    public DrawableTextView(Context context) {
        super(context);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
