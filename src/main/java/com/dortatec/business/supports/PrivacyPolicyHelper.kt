/*
 * Builds a privacy-policy label in the theme colour whose click opens ProtocolActivity, with the
 * click handling and styling kept in a private span class.
 */
package com.dortatec.business.supports

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import com.dortatec.business.R
import com.dortatec.business.splash.ProtocolActivity

object PrivacyPolicyHelper {

    val protocolUrl = "http://203.0.113.10:8009/static/protocol/privacy.html"

    /**
     * Both spans cover the whole text, and EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge
     * outside them. Clicks reach the span only when the TextView showing it has a movement method
     * such as LinkMovementMethod.
     */
    fun buildPrivacySpan(context: Context): SpannableString {
        val span = SpannableString("《隐私政策》")
        span.setSpan(PrivacyClickableSpan(context), 0, span.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        span.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.theme_color)),
                0, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return span
    }

    private class PrivacyClickableSpan(val context: Context) : ClickableSpan(){

        override fun onClick(view: View) {
            // Starts the activity from the context captured when the span was built.
            ProtocolActivity.Launcher.start(context, true)
        }

        override fun updateDrawState(ds: TextPaint) {
            // super is not called, so neither the default underline nor the link colour is
            // applied, which leaves the colour to the ForegroundColorSpan.
            ds.isUnderlineText = false
        }
    }
}
