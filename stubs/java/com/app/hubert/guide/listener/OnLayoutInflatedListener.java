// Stand-in for NewbieGuide's OnLayoutInflatedListener (com.app.hubert.guide, not on Maven Central).
package com.app.hubert.guide.listener;

import android.view.View;

import com.app.hubert.guide.core.Controller;

public interface OnLayoutInflatedListener {
    /** Called with a page's inflated view each time that page is shown. */
    void onLayoutInflated(View view, Controller controller);
}
