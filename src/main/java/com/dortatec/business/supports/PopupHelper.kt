/*
 * Shows a PopupWindow below an anchor view, choosing the placement call by the Android API level.
 */
package com.dortatec.business.supports

import android.os.Build
import android.view.View
import android.widget.PopupWindow

object PopupHelper {
    fun showPopup(popupWindow: PopupWindow, anchor: View, xOff: Int = 0, yOff: Int = 0) {
        if (Build.VERSION.SDK_INT == 24 || Build.VERSION.SDK_INT == 25) {
            // On API 24 and 25 the popup is placed below the anchor by screen coordinates
            val location = IntArray(2)
            anchor.getLocationOnScreen(location)
            // Gravity 0 makes x and y absolute screen coordinates. For example, an anchor at (100,
            // 300) that is 48 px tall, with yOff 8, gives y = 356.
            popupWindow.showAtLocation(anchor, 0, location[0] + xOff, location[1] + anchor.height + yOff)
        } else if (Build.VERSION.SDK_INT > 25 || Build.VERSION.SDK_INT < 24) {
            // On every other API level the window places the dropdown itself.
            popupWindow.showAsDropDown(anchor, xOff, yOff)
        }
    }

}
