/*
 * Inflates a password field with an optional label, a 13dp hint and a strength indicator. Every
 * text change passes the whole current text to PasswordValidator.getStrength. updateGrade then
 * turns the returned number into the indicator's visibility, colour and text. getPassword reads
 * the field at any time and needs no prior call.
 */
package com.dortatec.business.widget

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.dortatec.business.R
import com.dortatec.business.accounts.password.PasswordValidator

/**
 * 密码输入框，带强度验证。
 */
class PasswordInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0)
  : LinearLayout(context, attrs, defStyleAttr) {

  private val labelView: TextView
  private val gradeLayout: LinearLayout
  private val passwordEdit: EditText
  private val gradeText: TextView
  private val gradeLine: View

  init {
    val ta = context.obtainStyledAttributes(attrs, R.styleable.PasswordInputView)
    // Only position 0 of the styleable is read here. A missing attribute gives null.
    val label = ta.getString(0)
    ta.recycle()

    LayoutInflater.from(getContext()).inflate(R.layout.view_password_input, this)
    labelView = findViewById(R.id.tv_label)
    gradeLayout = findViewById(R.id.ll_grade)
    passwordEdit = findViewById(R.id.password)
    gradeText = findViewById(R.id.tv_pw_grade)
    gradeLine = findViewById(R.id.line)

    // A null or empty label leaves whatever text the layout already gives the label view.
    if (!label.isNullOrEmpty()) {
      labelView.text = label
    }
    val hintStr = resources.getString(R.string.hint_new_password_length)
    val spannableString = SpannableString(hintStr)
    // 定义hint的值
    val ass = AbsoluteSizeSpan(13, true)
    // The span covers the whole hint, and the true flag makes 13 a dip size. The hint therefore
    // stays 13dp whatever text size the field uses.
    spannableString.setSpan(ass, 0, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    passwordEdit.hint = spannableString
    passwordEdit.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
      }

      override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
      }

      // This runs after every edit, including deleting everything. So the indicator always
      // reflects the full current text, not only the last change.
      override fun afterTextChanged(editable: Editable) {
        updateGrade(PasswordValidator.getStrength(editable.toString()))
      }
    })
  }

  private fun updateGrade(passwordGrade: Int) {
    // Grades 1 to 3 each set the same colour on the grade text and the line under it. Any other
    // non-zero value only makes the layout visible and keeps the previous colour and text.
    when (passwordGrade) {
      0 -> {
        // INVISIBLE rather than GONE keeps the indicator's space, so the row does not shift as
        // strength appears and disappears.
        gradeLayout.visibility = View.INVISIBLE
      }
      1 -> {
        gradeLayout.visibility = View.VISIBLE
        val loseColor = ContextCompat.getColor(context, R.color.pw_lose)
        gradeText.setTextColor(loseColor)
        gradeText.text = "弱"
        gradeLine.setBackgroundColor(loseColor)
      }
      2 -> {
        gradeLayout.visibility = View.VISIBLE
        val middleColor = ContextCompat.getColor(context, R.color.pw_middle)
        gradeText.setTextColor(middleColor)
        gradeText.text = "中"
        gradeLine.setBackgroundColor(middleColor)
      }
      3 -> {
        gradeLayout.visibility = View.VISIBLE
        val strongColor = ContextCompat.getColor(context, R.color.pw_strong)
        gradeText.setTextColor(strongColor)
        gradeText.text = "强"
        gradeLine.setBackgroundColor(strongColor)
      }
      else -> {
        gradeLayout.visibility = View.VISIBLE
      }
    }
  }

  fun getPassword(): String {
    // The text is returned exactly as typed, with no trimming.
    return passwordEdit.text.toString()
  }
}
