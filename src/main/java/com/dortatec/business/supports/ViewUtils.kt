/*
 * Kotlin helpers that set or test a View's visibility, in both extension and plain-function form.
 */
package com.dortatec.business.supports

import android.view.View

/**
 * view工具
 */

fun View.isVisible() = visibility == View.VISIBLE

fun View.setVisible(visible:Boolean){
    // false gives INVISIBLE, which keeps the view's layout space.
    visibility = if (visible) View.VISIBLE else View.INVISIBLE
}

fun View.setGone(gone:Boolean){
    // The sense is inverted: false shows the view.
    visibility = if (gone) View.GONE else View.VISIBLE
}

/** [View.setVisible] and [View.setGone] for callers that pass the view. */
@JvmName("setVisibleOf")
fun setVisible(view: View, visible: Boolean) = view.setVisible(visible)

/**
 * JvmName prevents a clash with the extensions, which compile to identical static signatures.
 */
@JvmName("setGoneOf")
fun setGone(view: View, gone: Boolean) = view.setGone(gone)
