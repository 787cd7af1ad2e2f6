/*
 * Wraps an EditText between increase and reduce image buttons so a whole number can be stepped up
 * or down or typed in. The constructor inflates the layout, finds the EditText, applies the
 * optional maxLength attribute and then wires the listeners. A single click listener serves both
 * buttons: it parses the current text, steps the value and writes it back. A TextWatcher moves the
 * cursor to the end after every edit and reports the parsed number. Because the buttons write
 * through setText, one click reaches the value listener first and the button listener after it.
 */
package com.github.lanvetix.fast.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.github.lanvetix.fast.R;
import com.github.lanvetix.fast.finder.ViewFinder;

/**
 * 自定义组件：IOS风格带"+"和"-"的输入框
 *
 * <pre>
 *      绑定事件：{@link #setChangeButtonClickListener(com.github.lanvetix.fast.widget.ChangeValueView.OnChangeButtonListener)}
 *      或 {@link #setOnValueChangedListener(com.github.lanvetix.fast.widget.ChangeValueView.OnValueChangedListener)}，
 *
 * 扩展属性:
 *  1.最大长度 : android:maxLength
 * </pre>
 */
public class ChangeValueView extends FrameLayout{

    private EditText editText;

    private OnValueChangedListener valueListener;
    private OnChangeButtonListener buttonListener;

	
	public ChangeValueView(Context context, AttributeSet attrs) {
		super(context, attrs);
        inflate(context, R.layout.ios_input_changer, this);
        editText = ViewFinder.findView(R.id.ios_value, this);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.iOSInputField);
        // -1 is the value returned when the attribute is absent, so a filter is installed only
        // when maxLength was set; setFilters replaces the EditText's whole filter array.
        int max_length = ta.getInt(R.styleable.iOSInputField_android_maxLength, -1);
        if(max_length != -1){
            editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(max_length) });
        }
        ta.recycle();
        // Must run after editText is found, because both listeners read that field.
        setupListeners();
	}

    private void setupListeners(){
        final ImageView increaseView = ViewFinder.findView(R.id.ios_increase, this);
        final ImageView reduceView = ViewFinder.findView(R.id.ios_reduce, this);
        final View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String valueText = editText.getText().toString();
                // Empty text counts as 0, so pressing increase on an empty field writes "1".
                int value = Integer.parseInt(TextUtils.isEmpty(valueText) ? "0" : valueText);
                // The same listener object is attached to both buttons, so the clicked view's id
                // selects the action.
                if (v.getId() == R.id.ios_increase) {
                    value ++;
                    valueText = Integer.toString(value);
                    // setText triggers afterTextChanged below right away, so the value listener is
                    // told before onIncrease runs.
                    editText.setText(valueText);
                    if(buttonListener != null){
                        buttonListener.onIncrease(valueText);
                    }
                }else if(v.getId() == R.id.ios_reduce){
                    // Reduce stops at 0: "5" becomes "4", "0" stays "0", and a negative value is
                    // raised to 0.
                    value = (value <= 0) ? 0 : value - 1;
                    valueText = Integer.toString(value);
                    editText.setText(valueText);
                    if(buttonListener != null){
                        buttonListener.onReduce(valueText);
                    }
                }
            }
        };
        increaseView.setOnClickListener(onClick);
        reduceView.setOnClickListener(onClick);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //Do nothing
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //Do nothing
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the cursor after the last character, including after text set by the
                // buttons or by setText.
                editText.setSelection(s.length());
                if(valueListener != null){
                    // Empty text is not reported, so clearing the field gives the value listener
                    // no callback.
                    if(s.length() > 0){
                        int value;
                        try {
                            value = Integer.parseInt(s.toString());
                        } catch (NumberFormatException e) {
                            // Digits that do not fit in an int count as the largest int, so the
                            // listener's range check still applies.
                            value = Integer.MAX_VALUE;
                        }
                        valueListener.onValueChanged(editText, value);
                    }
                }
            }
        });
    }
    
    public EditText getEditText(){
    	return editText;
    }

    public String getInputValue(){
        return editText.getText().toString();
    }

    /**
     * 设置ChangeButton点击回调事件
     */
    public void setChangeButtonClickListener(OnChangeButtonListener listener){
        buttonListener = listener;
    }

    /**
     * 设置值改变回调。EditText编辑时触发。
     */
    public void setOnValueChangedListener(OnValueChangedListener listener){
        valueListener = listener;
    }

    /**
     * 设置EditText值
     */
    public void setText(int resIdText){
        editText.setText(resIdText);
    }

    /**
     * 设置EditText值
     */
    public void setText(CharSequence text){
        editText.setText(text);
    }

    /**
     * {@link #setChangeButtonClickListener(com.github.lanvetix.fast.widget.ChangeValueView.OnChangeButtonListener)}
     */
    public static interface OnChangeButtonListener {

        /**
         * Both methods receive the new text after it has already been written to the EditText.
         */
        void onIncrease(String value);

        void onReduce(String value);

    }

    /**
     * {@link #setOnValueChangedListener(com.github.lanvetix.fast.widget.ChangeValueView.OnValueChangedListener)}
     */
    public static interface OnValueChangedListener {

        void onValueChanged(EditText editText, int value);

    }
	
}
