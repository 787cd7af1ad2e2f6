/*
 * An input row built on StubDividerFrameLayout: after the base class has inflated the divider
 * layout, this class fills the base class's ViewStub with the icon-input layout. The EditText and
 * icon are then found inside that inflated view. XML attributes set the hint, input type, IME
 * options and icon, and the accessors below expose the two views and the text.
 */
package com.github.lanvetix.next.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.github.lanvetix.next.NextResources;

public class NextIconInputView extends StubDividerFrameLayout {

    private final EditText input;
    private final ImageView icon;

    public NextIconInputView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The layout resource must be set before inflate. inflate replaces the stub with the new
        // view and returns it, so the finder searches only that view.
        container.setLayoutResource(NextResources.Layout.next_icon_input);
        final WidgetFinder finder = WidgetFinder.of(container.inflate());
        input = finder.find(NextResources.Id.next_iconinput_input);
        icon = finder.find(NextResources.Id.next_iconinput_icon);

        TypedArray ta = context.obtainStyledAttributes(attrs, NextResources.Styleable.NextIconInput);
        CharSequence hint = ta.getText(NextResources.Styleable.NextIconInput_android_hint);
        // A missing or empty hint keeps whatever hint the layout defines.
        if(hint != null && hint.length() > 0){
            input.setHint(hint);
        }
        // Defaults to plain text input, and to the next-field IME action below, when the
        // attributes are absent.
        int inputType = ta.getInt(NextResources.Styleable.NextIconInput_android_inputType, EditorInfo.TYPE_CLASS_TEXT);
        input.setInputType(inputType);
        int imeOptions = ta.getInt(NextResources.Styleable.NextIconInput_android_imeOptions, EditorInfo.IME_ACTION_NEXT);
        input.setImeOptions(imeOptions);
        int iconRes = ta.getResourceId(NextResources.Styleable.NextIconInput_android_icon, 0);
        // 0 means no icon attribute, so the image from the layout stays.
        if(iconRes != 0){
            icon.setImageResource(iconRes);
        }
        ta.recycle();
    }

    public ImageView getIcon() {
        return icon;
    }

    public EditText getInput() {
        return input;
    }

    public String getText() {
        return input.getText().toString();
    }

    public void setText(@StringRes int text_res) {
        input.setText(text_res);
    }

    public void setText(CharSequence text){
        this.input.setText(text);
    }
}
