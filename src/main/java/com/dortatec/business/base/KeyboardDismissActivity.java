/*
 * Hides the soft keyboard when the user touches the screen while one of the subclass's listed
 * EditText fields has focus. dispatchTouchEvent checks each ACTION_DOWN and lets it through
 * unchanged when the touch lands on an excluded view or no ids are listed. Otherwise it hides the
 * keyboard, clears that field's focus and consumes the touch.
 */
package com.dortatec.business.base;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.dortatec.business.supports.AndroidUtilsKt;

public abstract class KeyboardDismissActivity extends BaseActivity {

    public abstract int[] getKeyboardTargetIds();

    private void clearFocusById(View focusView, int[] focusIds) {
        if (focusView == null || focusIds == null || focusIds.length <= 0) {
            return;
        }
        for (int id : focusIds) {
            if (focusView.getId() == id) {
                focusView.clearFocus();
                return;
            }
        }
    }

    protected View[] getExcludedViews() {
        return null;
    }

    private boolean isTouchInside(View[] views, MotionEvent event) {
        if (views == null || views.length == 0) {
            return false;
        }
        int[] l = new int[2];
        for (View active : views) {
            active.getLocationOnScreen(l);
            int left = l[0], top = l[1];
            int right = left + active.getWidth(), bottom = top + active.getHeight();
            // The comparisons are strict, so the border does not count. For example, a view at
            // (100, 200) sized 50 by 40 contains a touch only when 100 < x < 150 and 200 < y <
            // 240.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return true;
            }
        }
        return false;
    }

    private boolean isEditTextWithId(View view, int[] ids) {
        if (view instanceof EditText) {
            EditText et = (EditText) view;
            for (int id : ids) {
                if (et.getId() == id) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (isTouchInside(getExcludedViews(), ev)) {
                return super.dispatchTouchEvent(ev);
            }
            if (getKeyboardTargetIds() == null || getKeyboardTargetIds().length == 0) {
                return super.dispatchTouchEvent(ev);
            }
            View focus = getCurrentFocus();
            // A null focus fails the instanceof test, so with nothing focused the event goes on
            // normally.
            if (isEditTextWithId(focus, getKeyboardTargetIds())) {
                AndroidUtilsKt.hideKeyboard(this);
                clearFocusById(focus, getKeyboardTargetIds());
                // Returning true consumes the down event, so the touched view never receives it.
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
