/*
 * Finds a view by id under a root view or Activity and returns it cast to whatever type the caller
 * assigns.
 */
package com.github.lanvetix.next.widget;

import android.app.Activity;
import android.view.View;

class WidgetFinder {

    private final View view;
    private final Activity activity;

    public static WidgetFinder of(View view) {
        return new WidgetFinder(view, null);
    }

    /**
     * The only factory passes a null Activity, so find always searches the root view, which must
     * not be null.
     */
    private WidgetFinder(View view, Activity activity) {
        this.view = view;
        this.activity = activity;
        if (view == null && activity == null) {
            throw new IllegalArgumentException("Finder require a root view or activity");
        }
    }

    /**
     * The cast is unchecked, so a wrong target type fails with ClassCastException where the caller
     * assigns the result; a missing id returns null.
     */
    public <T> T find(int id) {
        if (activity == null) {
            return (T) view.findViewById(id);
        } else {
            return (T) activity.findViewById(id);
        }
    }
}
