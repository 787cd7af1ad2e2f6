/*
 * Supplies the scan guide overlay component by inflating a layout resource instead of building
 * views in code, with fixed anchor, offset and padding values.
 */
package com.dortatec.business.widget.guideview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dortatec.business.R;

/**
 * 功能描述：扫码引导
 */

public class ScanGuideHint implements GuideComponent {

    private Context context;
    private LinearLayout guideLayout;

    @Override
    public int getAnchorMode() {
        return 4;
    }

    @Override
    public View createGuideView(LayoutInflater inflater) {
        context = inflater.getContext();
        // With a null parent, the layout_* attributes of the XML root are not applied; the cast
        // needs the root to be a LinearLayout. Both fields are overwritten on every call.
        guideLayout = (LinearLayout) inflater.inflate(R.layout.guide_scan_view, null);
        return guideLayout;
    }

    @Override
    public int getOffsetY() {
        return 48;
    }

    @Override
    public int getOffsetX() {
        return 0;
    }

    @Override
    public int getPaddingBottom() {
        return 5;
    }
}
