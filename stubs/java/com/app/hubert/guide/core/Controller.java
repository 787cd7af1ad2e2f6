// Stand-in for NewbieGuide's Controller (com.app.hubert.guide, not on Maven Central): shows a
// guide's pages one by one over the activity's content; a tap goes to the next page, and after
// the last one the overlay is removed. The label is recorded when the guide is shown, so it shows
// once per label unless alwaysShow(true).
package com.app.hubert.guide.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;

public class Controller {

    private static final String PREFS = "NewbieGuide";
    private static final int BACKGROUND = 0xb2000000;

    private final Builder builder;
    private final SharedPreferences prefs;
    private FrameLayout overlay;
    private int current = -1;

    Controller(Builder builder) {
        this.builder = builder;
        this.prefs = builder.activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void show() {
        if (builder.guidePages.isEmpty()) {
            return;
        }
        if (!builder.alwaysShow && prefs.getInt(builder.label, 0) > 0) {
            return;
        }
        final ViewGroup content = builder.activity.findViewById(android.R.id.content);
        // Posted, so that a guide started while the screen is being built shows on top of it.
        content.post(new Runnable() {
            @Override
            public void run() {
                if (overlay != null || builder.activity.isFinishing()) {
                    return;
                }
                prefs.edit().putInt(builder.label, prefs.getInt(builder.label, 0) + 1).apply();
                overlay = new FrameLayout(builder.activity);
                overlay.setBackgroundColor(BACKGROUND);
                overlay.setClickable(true);
                overlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPage(current + 1);
                    }
                });
                content.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                showPage(0);
            }
        });
    }

    /** Shows the page at that index; past the last page the guide is removed. */
    public void showPage(int position) {
        if (overlay == null) {
            return;
        }
        if (position < 0 || position >= builder.guidePages.size()) {
            remove();
            return;
        }
        current = position;
        GuidePage page = builder.guidePages.get(position);
        overlay.removeAllViews();
        View view = LayoutInflater.from(builder.activity).inflate(page.getLayoutResId(), overlay, false);
        overlay.addView(view);
        if (page.getOnLayoutInflatedListener() != null) {
            page.getOnLayoutInflatedListener().onLayoutInflated(view, this);
        }
    }

    public void remove() {
        if (overlay == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) overlay.getParent();
        if (parent != null) {
            parent.removeView(overlay);
        }
        overlay = null;
        current = -1;
    }
}
