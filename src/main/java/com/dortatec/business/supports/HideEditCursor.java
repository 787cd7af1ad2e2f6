package com.dortatec.business.supports;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * Hides the caret of input fields until the user touches them again.
 */
public final class HideEditCursor {

    private static final HideEditCursor INSTANCE = new HideEditCursor();

    /**
     * Shows the caret again on the first touch. Returns false, so the field still handles the
     * touch itself.
     */
    private static final View.OnTouchListener SHOW_CURSOR_ON_TOUCH = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                ((EditText) v).setCursorVisible(true);
            }
            return false;
        }
    };

    private HideEditCursor() {
    }

    public static HideEditCursor getInstance() {
        return INSTANCE;
    }

    public void hideCursor(EditText... editTexts) {
        for (EditText editText : editTexts) {
            editText.setCursorVisible(false);
            editText.setOnTouchListener(SHOW_CURSOR_ON_TOUCH);
        }
    }
}
