package com.dortatec.keyboard;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dortatec.keyboard.view.InputView;
import com.dortatec.keyboard.view.KeyPanelView;

/**
 * The plate keyboard of one {@link InputView}: its key panel is shown at the bottom of the
 * activity's content.
 */
public class PlateKeyboard {

    private final KeyPanelView keyboard;
    private KeyboardEngine engine;

    public PlateKeyboard(Context context) {
        keyboard = new KeyPanelView(context);
    }

    /**
     * Binds the keyboard to the input cells.
     */
    public void bind(InputView input, Activity activity) {
        engine = new KeyboardEngine(input, keyboard);
    }

    public KeyPanelView getKeyPanel() {
        return keyboard;
    }

    public KeyboardEngine getEngine() {
        return engine;
    }

    /**
     * Shows the key panel at the bottom of the activity.
     */
    public void show(Activity activity) {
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
    public void hide(Activity activity) {
        if (keyboard.getParent() instanceof ViewGroup) {
            ((ViewGroup) keyboard.getParent()).removeView(keyboard);
        }
    }

    /**
     * True while the key panel is shown.
     */
    public boolean isShowing() {
        return keyboard.getParent() != null;
    }
}
