/*
 * Base for full-screen PopupWindow date and time pickers shown over an Activity. Subclasses supply
 * the root, cancel and confirm views, call setupPopup once those exist, and fill their wheels from
 * the lazily built year, month, day, hour and minute lists, whose bounds they may override.
 * showPopWin dims the Activity window and slides the content up. Cancel or a background tap
 * dismisses, which restores the window; confirm goes to onConfirm.
 */
package com.dortatec.business.widget.datepicker

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.PopupWindow
import com.dortatec.business.supports.DateUtils
import java.util.Calendar
import java.util.Locale

abstract class BaseDatePickerPopWin(context: Activity) : PopupWindow(), View.OnClickListener {

  /**
   * Kept for subclasses. This class never reads or writes them, so they stay 0 until a subclass
   * sets them.
   */
  protected var selectedYear: Int = 0
  protected var selectedMonth: Int = 0
  protected var selectedDay: Int = 0
  protected var selectedHour: Int = 0
  protected var selectedMinute: Int = 0

  private val activity: Activity = context

  open val minYear: Int by lazy {
    2000
  }
  /**
   * Upper bounds are exclusive because generateList counts with until. maxYear is not listed, 13
   * gives months 01 to 12, 24 gives hours 0 to 23, and 60 gives minutes 0 to 59.
   */
  open val maxYear: Int by lazy {
    DateUtils.getCalendar(1, 1).get(Calendar.YEAR)
  }

  open val minMonth: Int by lazy {
    1
  }
  open val maxMonth: Int by lazy {
    13
  }
  open val minDay: Int by lazy {
    1
  }
  abstract val maxDay: Int

  open val minHour: Int by lazy {
    0
  }
  open val maxHour: Int by lazy {
    24
  }
  open val minMinute: Int by lazy {
    0
  }
  open val maxMinute: Int by lazy {
    60
  }

  /**
   * Each list is built on first access from the bounds at that moment, so overridden bounds must
   * be ready by then. Year, hour and minute pass an empty width and come out unpadded (7, not 07).
   */
  open val yearList: ArrayList<String> by lazy { generateList(minYear, maxYear, "", "") }
  open val monthList: ArrayList<String> by lazy { generateList(minMonth, maxMonth, "") }
  open val dayList: ArrayList<String> by lazy { generateList(minDay, maxDay, "") }
  open val hourList: ArrayList<String> by lazy { generateList(minHour, maxHour, "", "") }
  open val minuteList: ArrayList<String> by lazy { generateList(minMinute, maxMinute, "", "") }

  private fun showWithSlideUp() {
    val mTranslateAnimation = TranslateAnimation(
      TranslateAnimation.RELATIVE_TO_SELF, 0f,
      TranslateAnimation.RELATIVE_TO_SELF, 0f,
      TranslateAnimation.RELATIVE_TO_SELF, 1f,
      TranslateAnimation.RELATIVE_TO_SELF, 0f
    )
    showAtLocation(rootView, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
    mTranslateAnimation.duration = 400
    mTranslateAnimation.interpolator = AccelerateDecelerateInterpolator()
    rootView.startAnimation(mTranslateAnimation)
  }

  private fun formatText(format: String, vararg args: Any): String {
    return String.format(Locale.CHINA, format, *args) // 强行使用中文
  }

  /**
   * 生成数字
   *
   * @param start 连续数字的起始
   * @param end 连续数字的截止
   * @param suffix 数字的后缀标签
   * @return 格式化后的数字列表
   */
  protected fun generateList(
    start: Int,
    end: Int,
    suffix: String,
    formatterLimit: String = "02"
  ): ArrayList<String> {
    val list = ArrayList<String>()
    // The pattern is %, then formatterLimit, then d, then suffix, so String.format also reads
    // suffix. Start 1 and end 4 with the default width give 01, 02, 03; start >= end gives an
    // empty list.
    for (i in start until end) {
      list.add(formatText("%${formatterLimit}d${suffix}", i))
    }
    return list
  }

  /**
   * 加载黑色透明度背景
   *
   * @param view 用于获取根视图
   */
  fun showPopWin(view: View) {
    // Requires setupPopup to have run so a content view exists. The dismiss listener undoes both
    // this alpha and the dim flag.
    val params = activity.window.attributes
    params.alpha = 0.4f
    activity.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    activity.window.attributes = params
    showAtLocation(view.rootView, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
    showWithSlideUp()
  }

  override fun onClick(sender: View) {
    when (sender) {
      // rootView fills the whole popup, so a tap that reaches it closes the popup like cancel.
      // Confirm does not dismiss here; onConfirm decides.
      cancelButton, rootView -> {
        dismiss()
      }
      confirmButton -> {
        onConfirm()
      }
    }

  }

  abstract fun onConfirm()

  abstract val rootView: View
  abstract val cancelButton: Button
  abstract val confirmButton: Button

  /**
   * Call this only once the three abstract views can be built, since it reads them and makes this
   * object their click listener.
   */
  protected fun setupPopup() {
    cancelButton.setOnClickListener(this)
    confirmButton.setOnClickListener(this)
    rootView.setOnClickListener(this)

    isFocusable = true
    isOutsideTouchable = true
    setBackgroundDrawable(BitmapDrawable())
    setContentView(rootView)
    width = ViewGroup.LayoutParams.MATCH_PARENT
    height = ViewGroup.LayoutParams.MATCH_PARENT
    setOnDismissListener {
      val params = activity.window.attributes
      params.alpha = 1f
      activity.window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
      activity.window.attributes = params
    }
  }

  /**
   * Runs the slide-up in reverse with an accelerating curve. dismiss runs only when the animation
   * ends, and only then is the window restored.
   */
  fun slideOutAndDismiss() {
    val translateAnimation = TranslateAnimation(
      TranslateAnimation.RELATIVE_TO_SELF, 0f,
      TranslateAnimation.RELATIVE_TO_SELF, 0f,
      TranslateAnimation.RELATIVE_TO_SELF, 0f,
      TranslateAnimation.RELATIVE_TO_SELF, 1f
    )
    translateAnimation.duration = 400
    translateAnimation.interpolator = AccelerateInterpolator()
    translateAnimation.setAnimationListener(object : Animation.AnimationListener {
      override fun onAnimationStart(animation: Animation) {}
      override fun onAnimationRepeat(animation: Animation) {}
      override fun onAnimationEnd(animation: Animation) {
        dismiss()
      }
    })
    rootView.startAnimation(translateAnimation)
  }
}
