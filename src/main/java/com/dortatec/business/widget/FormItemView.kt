/*
 * Builds a labelled text field from one layout and applies the label, hint, input type and
 * optional length limit from XML attributes. It exposes the inner EditText and its text.
 */
package com.dortatec.business.widget

import android.content.Context
import android.graphics.Typeface
import android.support.annotation.StringRes
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.dortatec.business.R

class FormItemView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

  private val labelView: TextView
  private val valueEdit: EditText

  init {
    // Values are read by their position in the R.styleable.FormItemView array, so reordering that
    // styleable's attributes changes which value each call gets.
    val typedArray = context.obtainStyledAttributes(attrs, R.styleable.FormItemView)
    val labelText = typedArray.getString(2)
    val hintText = typedArray.getString(0)
    val inputTypeVal = typedArray.getInt(1, InputType.TYPE_CLASS_TEXT)
    // A default of -1 means no limit. Because of the check below, 0 is still a real limit that
    // accepts no characters.
    val maxLengthVal = typedArray.getInt(3, -1)
    typedArray.recycle()

    inflate(context, R.layout.view_form_item, this)
    labelView = findViewById(R.id.label)
    valueEdit = findViewById(R.id.value)

    labelView.text = labelText
    valueEdit.hint = hintText
    valueEdit.inputType = inputTypeVal
    // Setting inputType can switch the typeface, since password variations use monospace, so
    // DEFAULT is applied after it.
    valueEdit.typeface = Typeface.DEFAULT
    if (maxLengthVal >= 0) {
      // This replaces any filters the layout set. For example, a max length of 11 leaves only
      // LengthFilter(11).
      valueEdit.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLengthVal))
    }
  }

  fun getEditText(): EditText {
    return valueEdit
  }

  fun getText(): Editable {
    return valueEdit.text
  }

  fun getValue(): String {
    return valueEdit.text.toString()
  }

  fun setText(@StringRes resId: Int) {
    valueEdit.setText(resId)
  }

  fun setText(text: String) {
    valueEdit.setText(text)
  }
}
