package com.dortatec.business.supports

import android.content.Context

/**
 * dp to pixel conversion and screen size, from the given context's display metrics.
 */
object DensityUtils {

    /**
     * Rounds to the nearest pixel: at density 1.5, 3dp gives 5px.
     */
    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Int {
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    @JvmStatic
    fun getScreenWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }

    @JvmStatic
    fun getScreenHeight(context: Context): Int {
        return context.resources.displayMetrics.heightPixels
    }
}
