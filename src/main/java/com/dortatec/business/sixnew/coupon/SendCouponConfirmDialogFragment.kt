/*
 * Shows a confirmation dialog for sending a coupon. newInstance packs the vpl, face value, type
 * and count strings into the fragment's arguments, onViewCreated reads them back into text views,
 * and the commit button dismisses the dialog before running the callback passed to
 * showConfirmDialog. Callers should build it with newInstance and show it with showConfirmDialog,
 * because only those set the arguments and the callback. onStart sizes the window to 80 percent of
 * the screen width on a transparent background.
 */
package com.dortatec.business.sixnew.coupon

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.annotation.CallSuper
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import com.dortatec.business.R
import com.dortatec.business.supports.putParams

/**
 * description: 派券确认弹框
 */

class SendCouponConfirmDialogFragment : DialogFragment() {

  companion object {
    /**
     * The keys used here must match the ones read in onViewCreated, where each value is read with
     * !! and so must be present.
     */
    fun newInstance(vpl: String, faceValue: String, type: String, num: String): SendCouponConfirmDialogFragment {

      val args = Bundle().putParams(
              "vpl_key" to vpl,
              "face_value_key" to faceValue,
              "type_key" to type,
              "num_key" to num
      )

      val fragment = SendCouponConfirmDialogFragment()
      fragment.arguments = args
      return fragment
    }
  }

  private lateinit var vplView: TextView
  private lateinit var faceValueView: TextView
  private lateinit var typeView: TextView
  private lateinit var commitButton: Button

  private var onConfirm: (() -> Unit)? = null

  private fun setupListeners(view: View) {

    val closeButton = view.findViewById<View>(R.id.close) as Button
    closeButton.setOnClickListener {
      this.dismiss()
    }


    // Dismisses first, then runs the callback; if onConfirm was never set, a click only closes the
    // dialog.
    commitButton.setOnClickListener { view ->
      dismiss()
      onConfirm?.invoke()

    }
  }

  /**
   * Stores the callback before showing, so it is in place before the commit button can be clicked.
   */
  fun showConfirmDialog(manager: FragmentManager?, onConfirm: () -> Unit) {
    this.onConfirm = onConfirm
    super.show(manager, "NewSendConfirmDialogFragment")
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    // requestFeature has to run before content is added to the window, which is why it sits here
    // rather than in onStart.
    dialog.window.requestFeature(Window.FEATURE_NO_TITLE)
    dialog.setCanceledOnTouchOutside(true)
    return inflater.inflate(R.layout.dialog_send_coupon_confirm_new, container, false)
  }

  override fun onDestroy() {
    super.onDestroy()
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  override fun onStart() {
    super.onStart()
    val dm = DisplayMetrics()
    activity!!.windowManager.defaultDisplay.getMetrics(dm)
    // For example, on a display 1080 pixels wide the dialog is 864 pixels wide, and its height
    // follows its content.
    dialog.window!!.setLayout((dm.widthPixels * 0.8).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
  }



  @CallSuper
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Without arguments there is nothing to show, so the dialog closes before any view lookup.
    if (arguments == null) {
      dismiss()
      return
    }
    commitButton = view.findViewById(R.id.commit)
    vplView = view.findViewById(R.id.tv_vpl)
    faceValueView = view.findViewById(R.id.tv_face_value)
    typeView = view.findViewById(R.id.tv_type)


    //车牌号
    val vpl = arguments?.getString("vpl_key")!!
    vplView.text = vpl
    //券面值

    val faceValue = arguments?.getString("face_value_key")!!
    val num = arguments?.getString("num_key")!!
    // Joins face value and count with no separator, so one text view can colour each part with its
    // own span.
    val faceAndNum = faceValue+num

    val builder = SpannableStringBuilder(faceAndNum)

// ForegroundColorSpan 为文字前景色，BackgroundColorSpan 为文字背景色
    val greenSpan = ForegroundColorSpan(ContextCompat.getColor(context!!,R.color.text_green))
    builder.setSpan(greenSpan, 0, faceValue.length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    val blackSpan = ForegroundColorSpan(ContextCompat.getColor(context!!,R.color.color_3))
    // Colours the trailing count; for example, faceValue "20" and num "x3" give "20x3", and this
    // span covers indexes 2 to 4.
    builder.setSpan(blackSpan, faceAndNum.length - num.length, faceAndNum.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)


    faceValueView.text = builder
    //券类型
    val type = arguments?.getString("type_key")!!
    typeView.text = type

    // Runs last because setupListeners reads commitButton, which is assigned above.
    setupListeners(view)
  }

}
