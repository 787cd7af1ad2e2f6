/*
 * Normalizes typed digits after each edit, then calls onInputChanged. Each change to s re-runs
 * afterTextChanged, hence the early returns: "007" becomes "07", then "7"; with maxValue 100,
 * "150" becomes "100".
 */
package com.dortatec.business.widget.input

import android.text.Editable
import android.widget.EditText

open class MaxNumberWatcher(private val allowZero: Boolean, private val editText: EditText, private val maxValue: Int = Int.MAX_VALUE): SimpleTextWatcher() {

  final override fun afterTextChanged(s: Editable) {
    val inputStr = s.toString()
    if (!allowZero && "0" == inputStr) {
      s.clear()
      return
    }
    if (inputStr.length > 1 && inputStr.startsWith("0")) {
      s.delete(0, 1) // 删除开头为0的时候
      return
    }
    if (s.isNotEmpty()) {
      // The text must be digits only, because toBigInteger throws on anything else. BigInteger
      // also copes with input longer than an Int.
      val input = inputStr.toBigInteger()
      if (input > maxValue.toBigInteger()) {
        editText.setText("$maxValue")
        editText.setSelection("$maxValue".length)
        return // setText has already reported the capped text
      }
    }
    onInputChanged(s, inputStr)
  }

  open fun onInputChanged(s: Editable, inputStr: String) {

  }
}
