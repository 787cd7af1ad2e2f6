/*
 * Routes RecyclerView touches to the SlideLayout of the row under the finger. On each ACTION_DOWN
 * it finds the touched child and caches that row's slide view. Every event in the gesture, whether
 * intercepted or not, then goes to the cached view's handleTouchEvent.
 */
package com.dortatec.business.meeting;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.dortatec.business.R;
import com.dortatec.business.widget.SlideLayout;

public class SwipeSlideTouchListener implements RecyclerView.OnItemTouchListener {

    /**
     * Kept between events. A DOWN outside every child leaves the previous value in place.
     */
    private SlideLayout slideView;

    private void findTouchedSlideView(RecyclerView recyclerView, MotionEvent e) {

        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            Rect rect = new Rect();
            int childCount = recyclerView.getChildCount();
            int[] listViewCoords = new int[2];
            recyclerView.getLocationOnScreen(listViewCoords);
            // Raw coordinates are screen-based, so subtracting the list's screen position puts
            // them in the same frame as the child hit rects. For example, raw x 300 with the list
            // at x 20 gives 280.
            int x = (int) e.getRawX() - listViewCoords[0];
            int y = (int) e.getRawY() - listViewCoords[1];
            for (int i = 0; i < childCount; i++) {
                View child = recyclerView.getChildAt(i);
                child.getHitRect(rect);
                if (rect.contains(x, y)) {
                    // This is null if the touched row has no item_slide_view.
                    slideView = (SlideLayout) child.findViewById(R.id.item_slide_view);
                    return;
                }
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        findTouchedSlideView(rv, e);
        if (slideView == null) {
            return false;
        }

        // Returning true makes RecyclerView send the rest of the gesture to onTouchEvent.
        return slideView.handleTouchEvent(e);
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        findTouchedSlideView(rv, e);
        if (slideView == null) {
            return;
        }

        slideView.handleTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
