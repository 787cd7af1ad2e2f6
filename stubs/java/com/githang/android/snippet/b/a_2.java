// Stand-in for a view helper of android-snippet (com.githang.android.snippet, not on Maven
// Central), under the name its callers use: widens a view's touch area.
package com.githang.android.snippet.b;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

public class a_2 {

    /**
     * Widens the area that takes the view's touches by px on every side, through a TouchDelegate
     * on its parent. Done once the view is laid out.
     */
    public static void a(final int px, final View view) {
        view.post(new Runnable() {
            @Override
            public void run() {
                if (!(view.getParent() instanceof View)) {
                    return;
                }
                Rect bounds = new Rect();
                view.getHitRect(bounds);
                bounds.left -= px;
                bounds.top -= px;
                bounds.right += px;
                bounds.bottom += px;
                ((View) view.getParent()).setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }
}
