package com.dortatec.keyboard;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dortatec.keyboard.view.InputView;
import com.dortatec.keyboard.view.h;

/**
 * The plate keyboard of one {@link InputView}: its key panel is shown at the bottom of the
 * activity's content.
 */
public class f {

    private final h keyboard;
    private a_2 engine;

    public f(Context context) {
        keyboard = new h(context);
    }

    /**
     * Binds the keyboard to the input cells.
     */
    public void a(InputView input, Activity activity) {
        engine = new a_2(input, keyboard);
    }

    public h a() {
        return keyboard;
    }

    public a_2 b() {
        return engine;
    }

    /**
     * Shows the key panel at the bottom of the activity.
     */
    public void a(Activity activity) {
        if (activity == null) {
            return;
        }
        if (engine != null) {
            engine.selectIfNone();
        }
        if (keyboard.getParent() == null) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(keyboard, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
    }

    /**
     * Hides the key panel.
     */
    public void b(Activity activity) {
        if (keyboard.getParent() instanceof ViewGroup) {
            ((ViewGroup) keyboard.getParent()).removeView(keyboard);
        }
    }

    /**
     * True while the key panel is shown.
     */
    public boolean c() {
        return keyboard.getParent() != null;
    }
}
