/*
 * Helpers for a guide overlay: getViewRect gives a view's bounds relative to a chosen origin, and
 * createHighlightView inflates a component's view and attaches its placement data through MaskView
 * layout params.
 */
package com.dortatec.business.widget.guideview

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

object GuideUtils {
    fun getViewRect(view: View, offsetX: Int, offsetY: Int): Rect {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val rect = Rect()
        // The rect uses measured size, so the view must already have been measured or it collapses
        // to a point.
        rect.set(location[0], location[1], location[0] + view.measuredWidth, location[1] + view.measuredHeight)
        // Shifts from screen coordinates to the origin at (offsetX, offsetY); e.g. a view at
        // screen x 300 with offsetX 100 gets left 200.
        rect.offset(-offsetX, -offsetY)
        return rect
    }

    fun createHighlightView(inflater: LayoutInflater, component: GuideComponent): View {
        val view = component.createGuideView(inflater)
        // The component's offsets, anchor and bottom padding ride on the layout params so they stay
        // attached to the view.
        val params = MaskView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.xOffset=component.getOffsetX()
        params.yOffset=component.getOffsetY()
        params.anchor=component.getAnchorMode()
        params.paddingBottom=component.getPaddingBottom()

        view.layoutParams = params
        return view
    }
}
