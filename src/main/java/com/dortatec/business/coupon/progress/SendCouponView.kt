/*
 * Shows the progress of sending a batch of coupons: a MultipleSendCouponView gauge, a tip line
 * with the count highlighted in the theme colour, and close and retry controls that appear only
 * after a failure. initLoadingView must run first because it fills all the lateinit views. The
 * counts stored by updateProgress are reused by the retry handler to redraw the gauge before
 * onRetry is called. Subclasses implement setProgressVisible, showLimit, onClose and onRetry.
 */
package com.dortatec.business.coupon.progress

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.dortatec.business.R
import com.dortatec.business.base.LoadingView
import com.dortatec.business.supports.getColor
import com.dortatec.business.supports.setVisible
import com.dortatec.business.widget.MultipleSendCouponView
import com.dortatec.sdk.coupon.coupon.LimitObject

interface SendCouponView : LoadingView {

    fun updateProgress(sentCount: Int, totalCount: Int)

    fun showLimit(limit: LimitObject)

    fun setProgressVisible(visible: Boolean)

    fun showFailure(code: Int)

    fun onClose()

    fun onRetry()

    abstract class SendCouponViewImpl : LoadingView.LoadingViewImpl(), SendCouponView {

        private var totalCount = 0
        private var sentCount = 0

        private lateinit var progressView: MultipleSendCouponView
        private lateinit var tipView: TextView
        private lateinit var retryView: Button
        private lateinit var closeView: ImageView

        private fun buildSentText(count: Int): SpannableStringBuilder {
            val text = "已发放\t$count"
            val builder = SpannableStringBuilder(text)
            // The span starts at index 4, just past the three-character label and the tab, so only
            // the number is coloured. For example, count 12 gives "已发放\t12" with "12" coloured,
            // and the appended "\t张" stays unstyled.
            builder.setSpan(ForegroundColorSpan(getColor(R.color.ThemeColor)), 4, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append("\t张")
            return builder

        }

        private fun buildFailureText(count: Int): SpannableStringBuilder {
            val text = "目前仍有\t$count"
            val builder = SpannableStringBuilder(text)
            // Index 5 skips the four-character prefix and the tab, so only the count is coloured.
            builder.setSpan(ForegroundColorSpan(getColor(R.color.ThemeColor)), 5, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append("\t张优惠券未发送成功\n请点击重试按钮继续发放")
            return builder
        }

        // The code argument is shown in the tip text as the number of coupons still unsent.
        override fun showFailure(code: Int) {
            // Passes true, whereas updateProgress passes false.
            setProgressVisible(true)
            progressView.initPaints()
            tipView.text = buildFailureText(code)
            setVisible(closeView, true)
            setVisible(retryView, true)
        }

        override fun updateProgress(sentCount: Int, totalCount: Int) {
            this.sentCount = sentCount
            this.totalCount = totalCount

            // The toFloat conversion avoids integer division: 3 of 12 gives 0.25, so the gauge
            // receives 25. A totalCount of 0 yields NaN or Infinity instead of throwing.
            val ratio = sentCount.toFloat() / totalCount
            progressView.setValue(ratio * 100)
            tipView.text = buildSentText(sentCount)
            setProgressVisible(false)
        }

        override fun initLoadingView(container: View) {
            super.initLoadingView(container)

            closeView = container.findViewById(R.id.close)
            progressView = container.findViewById(R.id.progress_view)
            tipView = container.findViewById(R.id.tip)
            retryView = container.findViewById(R.id.retry)

            retryView.setOnClickListener {
                // Hides the failure controls and clears the warning state before the gauge is
                // redrawn.
                setVisible(closeView, false)
                setVisible(retryView, false)
                progressView.setShowWarning(false)
                // Uses the last counts stored by updateProgress. If updateProgress never ran, both
                // are 0 and the ratio is NaN.
                val ratio = sentCount.toFloat() / totalCount
                progressView.setValue(ratio * 100)
                tipView.text = buildSentText(sentCount)
                onRetry()
            }
            closeView.setOnClickListener {
                onClose()
            }
        }
    }
}
