/*
 * Inflates a title view and a value view into this LinearLayout, then fills both from XML
 * attributes. The layout comes from layoutRes, which a subclass can override, and the constructor
 * then looks up the two views by id. A layout returned there therefore needs both title_text_title
 * and title_text_value. getTitle and getValue read the text shown now.
 */
package com.dortatec.business.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortatec.business.R;

/**
 * A title and its value side by side, as in "发放时间  2019/01/01 10:00". Both can be given in XML
 * (titleText, valueText); android:orientation="vertical" puts the value under the title.
 */
public class TitleTextView extends LinearLayout {

    private final TextView titleView;
    private final TextView valueView;

    public TitleTextView(Context context) {
        this(context, null);
    }

    public TitleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER_VERTICAL);
        // For a subclass, layoutRes runs inside this constructor, before the subclass's own fields
        // are set, so an override should return a constant only.
        View.inflate(context, layoutRes(), this);
        titleView = findViewById(R.id.title_text_title);
        valueView = findViewById(R.id.title_text_value);

        // An attribute left out gives null, which a TextView shows as empty text.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TitleTextView);
        titleView.setText(array.getText(R.styleable.TitleTextView_titleText));
        valueView.setText(array.getText(R.styleable.TitleTextView_valueText));
        array.recycle();
    }

    protected int layoutRes() {
        return R.layout.view_title_text;
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitle(@StringRes int title) {
        titleView.setText(title);
    }

    public CharSequence getValue() {
        return valueView.getText();
    }

    public void setValue(CharSequence value) {
        valueView.setText(value);
    }
}
