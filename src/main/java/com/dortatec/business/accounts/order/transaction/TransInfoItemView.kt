/*
 * A horizontal row with a label and a value, both in the TransactionCompleteDetail text style and
 * with the padding dimension on every side. The label's first text comes from the first attribute
 * of the TransInfoItemView styleable in XML, and the setters change either part later.
 */
package com.dortatec.business.accounts.order.transaction

import android.content.Context
import android.support.annotation.StringRes
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.dortatec.business.R

class TransInfoItemView(context: Context, attr: AttributeSet)
    : LinearLayout(context, attr) {

    private val labelView: TextView
    private val valueView: TextView

    init {
        val arr = context.obtainStyledAttributes(attr, R.styleable.TransInfoItemView)
        // Index 0 is the first attribute in the styleable; if it is absent this is null and the
        // label starts empty.
        val label = arr.getString(0)
        // The TypedArray is recycled right after reading, before any other work in init.
        arr.recycle()

        orientation = HORIZONTAL
        val padding = resources.getDimensionPixelSize(R.dimen.padding)
        setPadding(padding, padding, padding, padding)

        labelView = TextView(context)
        labelView.setTextAppearance(context, R.style.TransactionCompleteDetail)
        labelView.text = label

        valueView = TextView(context)
        valueView.setTextAppearance(context, R.style.TransactionCompleteDetail)

        // Both children wrap their content, so the value sits directly after the label.
        val lp = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        addView(labelView, lp)
        addView(valueView, lp)
    }

    fun setLabel(@StringRes resId: Int) {
        labelView.setText(resId)
    }

    fun setText(@StringRes resId: Int) {
        valueView.setText(resId)
    }

    fun setText(text: String) {
        valueView.text = text
    }

}
