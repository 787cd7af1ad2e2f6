/*
 * Draws spanned text in the paint's link color with underlining turned off; a null paint is
 * ignored.
 */
package com.dortatec.business.accounts.setting;

import android.text.TextPaint;
import android.text.style.UnderlineSpan;

public final class PlainLinkSpan extends UnderlineSpan {
    
    @Override
    public void updateDrawState(TextPaint textPaint) {
        if (textPaint != null) {
            textPaint.setColor(textPaint.linkColor);
            textPaint.setUnderlineText(false);
        }
    }
}
