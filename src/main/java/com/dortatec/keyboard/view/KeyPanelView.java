/*
 * Builds a vertical key panel from row strings, one key per character, followed by a row holding
 * delete and done. showKeys clears and rebuilds every key on each call. Character and delete
 * presses go to the single KeyListener, while the done key and notifyDone reach every registered
 * OnDoneListener.
 */
package com.dortatec.keyboard.view;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortatec.business.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The key panel: rows of character keys, then delete and done.
 */
public class KeyPanelView extends LinearLayout {

    /**
     * Told when the done key is pressed.
     */
    public interface OnDoneListener {
        void onDone();
    }

    /**
     * Told of each character key and of delete.
     */
    public interface KeyListener {
        void onKey(String key);

        void onDelete();
    }

    private final List<OnDoneListener> doneListeners = new ArrayList<>();
    private KeyListener keyListener;

    public KeyPanelView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(ContextCompat.getColor(context, R.color.pwk_keyboard_bg));
        int padding = getResources().getDimensionPixelSize(R.dimen.pwk_key_spacing);
        setPadding(padding, padding, padding, padding);
        // Being clickable, the panel takes touches that land on its padding or between keys, so
        // they don't reach views behind it.
        setClickable(true);
    }

    public void addOnDoneListener(OnDoneListener listener) {
        doneListeners.add(listener);
    }

    public void removeOnDoneListener(OnDoneListener listener) {
        doneListeners.remove(listener);
    }

    public void setKeyListener(KeyListener listener) {
        keyListener = listener;
    }

    /**
     * Shows the rows of keys; a key in disabled is greyed and does nothing.
     */
    public void showKeys(String[] rows, Collection<String> disabled) {
        // Drops the previous keys and their click handlers, so each call shows only the rows given
        // now.
        removeAllViews();
        for (String row : rows) {
            LinearLayout line = newRow();
            for (int i = 0; i < row.length(); i++) {
                final String key = String.valueOf(row.charAt(i));
                // Each key gets weight 1 across the full row width, so a row of 9 keys has wider
                // keys than a row of 10.
                TextView view = newKey(key, 1f);
                boolean enabled = !disabled.contains(key);
                // A disabled key does not fire its click listener, and the 0.4 alpha greys it;
                // delete and done are never checked against disabled.
                view.setEnabled(enabled);
                view.setAlpha(enabled ? 1f : 0.4f);
                view.setOnClickListener(v -> {
                    // keyListener is read at press time, so a listener set after showKeys still
                    // gets the keys, and with none set presses are ignored.
                    if (keyListener != null) {
                        keyListener.onKey(key);
                    }
                });
                line.addView(view);
            }
            addView(line);
        }
        LinearLayout actions = newRow();
        TextView delete = newKey(getResources().getString(R.string.pwk_delete), 1f);
        delete.setOnClickListener(v -> {
            if (keyListener != null) {
                keyListener.onDelete();
            }
        });
        TextView done = newKey(getResources().getString(R.string.pwk_done), 1f);
        done.setOnClickListener(v -> notifyDone());
        actions.addView(delete);
        actions.addView(done);
        addView(actions);
    }

    /**
     * Tells the done listeners, as the done key does.
     */
    public void notifyDone() {
        // Iterates a copy so a listener may remove itself with removeOnDoneListener inside onDone.
        for (OnDoneListener listener : new ArrayList<>(doneListeners)) {
            listener.onDone();
        }
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        return row;
    }

    private TextView newKey(String text, float weight) {
        Resources res = getResources();
        TextView key = new TextView(getContext());
        key.setText(text);
        key.setGravity(Gravity.CENTER);
        key.setTextColor(ContextCompat.getColor(getContext(), R.color.pwk_key_text));
        key.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.pwk_key_text_size));
        key.setBackgroundResource(R.drawable.pwk_key_bg);
        int spacing = res.getDimensionPixelSize(R.dimen.pwk_key_spacing);
        LayoutParams params = new LayoutParams(0, res.getDimensionPixelSize(R.dimen.pwk_key_height), weight);
        // Each key has spacing on all four sides and the panel is padded by the same spacing, so
        // with a spacing of 4px keys sit 8px apart and 8px from the panel's edge.
        params.setMargins(spacing, spacing, spacing, spacing);
        key.setLayoutParams(params);
        return key;
    }
}
