/*
 * Window helpers for an Activity: reading the status bar height, applying a fixed 16 dp padding to
 * a view, and sending a synthetic tap to a view.
 */
package com.dortatec.business.supports

import android.app.Activity
import android.os.SystemClock
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import com.githang.android.snippet.b.a_2

object WindowUtils {

    fun getStatusBarHeight(activity: Activity):Int{
        // 15 dp is the fallback, since getIdentifier returns 0 when the platform dimen is missing.
        var result = DensityUtils.dpToPx(activity, 15);
        //获取status_bar_height资源的ID
        val resourceId = activity.resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            result = activity.resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /**
     * 将16dp换算为像素后应用到view
     */
    fun setPaddingDp(activity: Activity, view: View) {
        //初始化屏幕管理器
        val dm = DisplayMetrics()
        val manager =  activity.windowManager
        val display = manager.defaultDisplay
        display.getMetrics(dm)

        // Example: at density 2.0 this gives 32 px; toInt drops any fraction.
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, dm).toInt()
        //设置
        a_2.a(padding, view)
    }


    //模拟点击
    fun simulateTap(view: View?, x: Float, y: Float) {
        if (view == null) {
            return
        }
        // The up event follows the down event by 90 ms at the same view-local point. Calling
        // onTouchEvent directly skips dispatchTouchEvent and any touch listener, and recycle
        // returns both events to the pool.
        val downTime = SystemClock.uptimeMillis()
        val upTime = downTime + 90
        val downEvent = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0)
        view.onTouchEvent(downEvent)
        val upEvent = MotionEvent.obtain(downTime, upTime, MotionEvent.ACTION_UP, x, y, 0)
        view.onTouchEvent(upEvent)
        downEvent.recycle()
        upEvent.recycle()
    }

}
