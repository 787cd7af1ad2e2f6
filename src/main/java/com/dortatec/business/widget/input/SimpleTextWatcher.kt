/*
 * Gives all three TextWatcher callbacks empty bodies, so subclasses override only the one they
 * need, as MaxNumberWatcher does with afterTextChanged.
 */
package com.dortatec.business.widget.input

import android.text.Editable
import android.text.TextWatcher

abstract class SimpleTextWatcher : TextWatcher {
  override fun afterTextChanged(s: Editable) = Unit
  override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit
  override fun onTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit
}
