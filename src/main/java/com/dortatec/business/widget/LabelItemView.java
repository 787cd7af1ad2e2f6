/*
 * A row that pairs a fixed label with a changeable value. The label comes from the first
 * LabelItemView styled attribute at construction, the row layout is inflated into this
 * LinearLayout, and both setText overloads change only the value text.
 */
package com.dortatec.business.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortatec.business.R;

/**
 * Title 标签元素
 * <p>
 * Description 标签元素
 */
public class LabelItemView extends LinearLayout {

    private TextView labelView;
    private TextView valueView;

    /**   
     * Create the LabelItemView.
     *    
     * @param context  context
     * @param attrs  AttributeSet
     */
    public LabelItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The attribute is read and the TypedArray recycled before inflating. A missing attribute
        // gives a null label, which the TextView shows as empty text.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LabelItemView);
        String label = array.getString(0);
        array.recycle();

        View.inflate(context, R.layout.view_label_item, this);

        labelView = (TextView) findViewById(R.id.label);
        valueView = (TextView) findViewById(R.id.value);

        labelView.setText(label);
    }

    public void setText(@StringRes int resString) {
        valueView.setText(resString);
    }

    public void setText(String text) {
        valueView.setText(text);
    }
}
