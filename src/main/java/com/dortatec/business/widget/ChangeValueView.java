/*
 * A numeric stepper in which a layout inflated into this frame puts an edit field between minus
 * and add image buttons. Construction reads the length, bound and starting-text attributes, clamps
 * the starting text to the bounds, and only then attaches the listeners. Button clicks rewrite the
 * text and notify a ButtonClickListener. Every text change, typed or set, then passes through one
 * TextWatcher, which moves the cursor to the end, enables or disables each button against the
 * bounds and reports to a ValueChangedListener.
 */
package com.dortatec.business.widget;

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

import com.dortatec.business.R;

import java.math.BigInteger;

public class ChangeValueView extends FrameLayout{
	
	private EditText valueEdit;
	private ImageView minusButton,addButton;

	/**
	 * Each default is a sentinel meaning "no limit": -1 for the length, and the int extremes for
	 * the value bounds. The code compares against these sentinels before applying any bound.
	 */
	private int maxLength = -1,maxValue = Integer.MAX_VALUE,minValue = Integer.MIN_VALUE;
	
	public ChangeValueView(Context context) {
		this(context, null);
	}
	
	public ChangeValueView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ChangeValueView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context, attrs);
	}
	
	private void bindListeners() {
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String pStr = valueEdit.getText().toString();
				// Empty text starts from minValue - 1 when a lower bound exists, so "add" shows
				// minValue: with min 1, empty text plus add gives "1". Without one it starts from 0.
				if (minValue == Integer.MIN_VALUE) {
					if (TextUtils.isEmpty(pStr)) {
						pStr = "0";
					}
				}else {
					if (TextUtils.isEmpty(pStr)) {
						pStr = String.valueOf(minValue -1);
					}
				}
				int value = Integer.parseInt(pStr);
				if (v.getId() == R.id.add){
					// Add only raises the value by one; the watcher then disables the button once
					// the new value reaches maxValue. For example, with max 5 and text "4", a
					// click gives "5" and a disabled add button.
					pStr = String.valueOf((value + 1));
					valueEdit.setText(pStr);
					if (buttonClickListener != null){
						buttonClickListener.onIncrease(pStr);
					}
				}else if (v.getId() == R.id.minus){
					// Minus never yields less than 1, whatever minValue is: "5" becomes "4", while
					// "1", "0" or a negative value all become "1".
					pStr = String.valueOf((value > 1) ? (value - 1) : 1);
					valueEdit.setText(pStr);
					if (buttonClickListener != null){
						buttonClickListener.onDecrease(pStr);
					}
				}
			}
		};
		
		addButton.setOnClickListener(clickListener);
		minusButton.setOnClickListener(clickListener);
		
		valueEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Keeping the cursor at the end means button clicks and programmatic setText calls
				// leave typing positioned after the last digit.
				valueEdit.setSelection(s.length());
				// Digits beyond the int range count as the largest int, so the parsing below and
				// the bound checks still apply.
				if (s.length() > 0 && new BigInteger(s.toString()).compareTo(BigInteger.valueOf(Integer.MAX_VALUE)) > 0) {
					// Setting the clamped text re-enters this watcher, and that second pass does
					// the button and listener work, so this pass returns at once.
					valueEdit.setText(String.valueOf(Integer.MAX_VALUE));
					return;
				}
				if (!TextUtils.isEmpty(s.toString())) {
					if (maxValue == Integer.MAX_VALUE) {
						addButton.setEnabled(true);
					}else {
						// Add stays enabled only below maxValue: with max 10, "9" enables it and
						// "10" disables it. Minus follows the same rule against minValue below.
						if (Integer.parseInt(s.toString()) < maxValue) {
							addButton.setEnabled(true);
						}else {
							addButton.setEnabled(false);
						}
					}
					if (minValue == Integer.MIN_VALUE) {
						minusButton.setEnabled(true);
					}else {
						if (Integer.parseInt(s.toString()) > minValue) {
							minusButton.setEnabled(true);
						}else {
							minusButton.setEnabled(false);
						}
					}
				}
				// The buttons stop at the bounds but typed text does not, so out-of-range input is
				// only reported here, not corrected. A bound still at its sentinel can never be
				// crossed.
				if (s.length() > 0 && Integer.parseInt(s.toString()) > maxValue && valueChangedListener != null) {
					valueChangedListener.onMaxExceeded(valueEdit, maxValue);
				}
				if (s.length() > 0 && Integer.parseInt(s.toString()) < minValue && valueChangedListener != null) {
					valueChangedListener.onMinExceeded(valueEdit, minValue);
				}
				if (valueChangedListener != null) {
					// This callback is reached on every pass that gets this far, including empty
					// text, and it comes after the bound callbacks.
					valueChangedListener.onTextChanged2(valueEdit, s);
				}
			}
		});
	}

	private void initView(Context context, AttributeSet attrs) {
		View view = View.inflate(context, R.layout.change_input_value, this);

		valueEdit = (EditText) view.findViewById(R.id.value);
		minusButton = (ImageView) view.findViewById(R.id.minus);
		addButton = (ImageView) view.findViewById(R.id.add);
		
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ChangeValueView);
		// Styled attributes are read by index: 0 for the length limit, 1 for maxValue, 2 for
		// minValue and 3 for the starting text. Each default is the current sentinel, so an absent
		// attribute leaves its field unchanged.
		int max = array.getInteger(0, maxLength);
		int min = array.getInteger(2, minValue);
		int maxValue = array.getInteger(1, this.maxValue);
		String hint = array.getString(3);
		array.recycle();
		if (max != -1) maxLength = max;
		if (maxValue != Integer.MAX_VALUE) this.maxValue = maxValue;
		if (min != Integer.MIN_VALUE) minValue = min;
		// A length filter is installed only for a positive limit, and it caps how many characters
		// can be typed.
		if (maxLength > 0){
			InputFilter [] filters = new InputFilter[1];
			filters[0] = new InputFilter.LengthFilter(maxLength);
			valueEdit.setFilters(filters);
		}
		// The starting text is clamped to the bounds and the matching button is disabled; for
		// example, min 1 with start "0" shows "1" with minus disabled.
		valueEdit.setText(hint);
		if (hint != null && Integer.parseInt(hint) <= minValue){
			minusButton.setEnabled(false);
			valueEdit.setText(String.valueOf(minValue));
		}
		if (hint != null && Integer.parseInt(hint) >= this.maxValue){
			addButton.setEnabled(false);
			valueEdit.setText(String.valueOf(this.maxValue));
		}
		valueEdit.setSelection(valueEdit.getText().toString().length());
		// The listeners are bound last, so the setText calls above reach neither the watcher nor
		// any callback.
		bindListeners();
	}

	public String getInputValue(){
		return valueEdit.getText().toString();
	}

	public EditText getValue() {
		return valueEdit;
	}

	public void setButtonChangeListener(ButtonClickListener listener){
		buttonClickListener = listener;
	}
	
	/**
	 * This only records the length; the LengthFilter is created from maxLength only in initView.
	 */
	public void setMaxLength(int length){
		if (length != -1) maxLength = length;
	}
	
	/**
	 * A new maximum is kept only if it is above minValue, and a new minimum only if it is below
	 * maxValue; other values are dropped without notice. The button states are recomputed only on
	 * the next text change.
	 */
	public void setMaxValue(int value){
		if (minValue < value) maxValue = value;
	}
	
	public void setMinValue(int value){
		if (value < maxValue) minValue = value;
	}
	
	public void setOnValueChangedListener(ValueChangedListener listener){
		valueChangedListener = listener;
	}
	
	public void setText(String value){
		valueEdit.setText(value);
	}
	
	private ButtonClickListener buttonClickListener;
	private ValueChangedListener valueChangedListener;
	
	public interface ButtonClickListener {
		void onIncrease(String value);
		void onDecrease(String value);
	}
	
	public interface ValueChangedListener {
		void onMaxExceeded(EditText editText,int maxValue);
		void onMinExceeded(EditText editText,int minValue);
		void onTextChanged2(EditText editText,Editable s);
	}
}
