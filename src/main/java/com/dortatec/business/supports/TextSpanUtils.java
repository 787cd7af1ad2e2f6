/*
 * Builds styled Spannable text by laying TextAppearanceSpan styles over ranges: two joined
 * strings, alternating runs of numeric and other characters, or one highlighted substring between
 * two plain parts. Each span uses SPAN_EXCLUSIVE_INCLUSIVE, so text inserted at a span's end takes
 * on that span's style.
 */
package com.dortatec.business.supports;

import android.content.Context;
import android.support.annotation.StyleRes;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;

/**
 * 支持文字高亮显示
 */

public class TextSpanUtils {

    public static Spannable createTwoPartSpannable(Context context, @StyleRes int firstPart, @StyleRes int secondPart,
                                                   String firstPartText, String secondPartText) {
        String determineText = firstPartText + secondPartText;
        // The split point is the first text's length; for "Total " and "12", the first style
        // covers 0 to 6 and the second covers 6 to 8.
        int startIndex = firstPartText.length();
        SpannableStringBuilder builder = new SpannableStringBuilder(determineText);
        TextAppearanceSpan firstPartStyle = new TextAppearanceSpan(context, firstPart);
        // 将第一段文字加上适合的样式
        builder.setSpan(firstPartStyle, 0, startIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        TextAppearanceSpan lastPartStyle = new TextAppearanceSpan(context, secondPart);
        // 将最后一段文字加上适合的样式
        builder.setSpan(lastPartStyle, startIndex, determineText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        return builder;
    }

    public static Spannable createNumberSpannable(Context context, String stringText, @StyleRes int smallNumber, @StyleRes int largeNumber) {

        if (stringText == null) {
            return null;
        }

        final int stringLength = stringText.length();

        SpannableStringBuilder builder = new SpannableStringBuilder(stringText);

        char character;
        boolean isLastNumber = false;
        int firstIndex = -1;

        // Digits and '.' count as number characters; each run of other characters gets smallNumber
        // and each numeric run gets largeNumber, applied when the run ends. For "a12b": 'a' opens
        // a run at 0, '1' closes it with small over 0 to 1, 'b' closes 1 to 3 as large, and the
        // final step styles 3 to 4 as small.
        for (int index = 0; index < stringLength; ++index) {
            character = stringText.charAt(index);

            boolean isNumber = character >= '0' && character <= '9' || character == '.';
            if (isNumber) {
                // 数字
                if (true != isLastNumber) {
                    if (firstIndex >= 0) {
                        TextAppearanceSpan span = new TextAppearanceSpan(context, smallNumber);
                        builder.setSpan(span, firstIndex, index, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                }

                // 改变起始点
                if (-1 == firstIndex || !isLastNumber) {
                    firstIndex = index;
                }

                isLastNumber = true;
                continue;
            }

            // 如果是非数字字符
            if (context == null) {
                return null;
            } else {
                if (true == isLastNumber) {
                    if (firstIndex >= 0) {
                        TextAppearanceSpan span = new TextAppearanceSpan(context, largeNumber);
                        builder.setSpan(span, firstIndex, index, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                }

                if (-1 == firstIndex || isLastNumber) {
                    firstIndex = index;
                }

                isLastNumber = false;
            }

        } // end for

        // The last run never meets a closing character, so it is styled here by the kind of its
        // final character.
        TextAppearanceSpan span = new TextAppearanceSpan(context, isLastNumber ? largeNumber : smallNumber);
        builder.setSpan(span, firstIndex, stringLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        return builder;
    }

    public static Spannable createHighlightedSpannable(Context context, @StyleRes int numberStyle, @StyleRes int highlightStyle, String totalString, String highlightedText) {
        // Only the first occurrence of highlightedText is highlighted; the text before and after
        // it takes numberStyle.
        int textColorPosition = totalString.indexOf(highlightedText);
        SpannableStringBuilder builder = new SpannableStringBuilder(totalString);
        builder.setSpan(new TextAppearanceSpan(context, numberStyle), 0, textColorPosition, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new TextAppearanceSpan(context, highlightStyle), textColorPosition, textColorPosition + highlightedText.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new TextAppearanceSpan(context, numberStyle), textColorPosition + highlightedText.length(), totalString.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return builder;
    }
}
