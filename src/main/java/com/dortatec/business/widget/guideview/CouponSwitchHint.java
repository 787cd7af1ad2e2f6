/*
 * Builds a guide overlay component entirely in code. The view is a vertical column, centred
 * horizontally, that holds an arrow image, a white 18sp caption and a 105×35dp badge with white
 * text on a drawable background. The four getters return fixed placement values required by
 * GuideComponent and do not depend on the view. Each call to createGuideView builds a new view
 * tree, so the component keeps no view state between calls.
 */
package com.dortatec.business.widget.guideview;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortatec.business.R;
import com.dortatec.business.supports.DensityUtils;

/**
 * @description: 切换发券方式提示引导
 */

public class CouponSwitchHint implements GuideComponent {
    @Override
    public int getAnchorMode() {
        // Returns the same anchor mode as ScanGuideHint, but with a different vertical offset and
        // bottom padding.
        return 4;
    }

    @Override
    public int getOffsetY() {
        return 32;
    }

    @Override
    public int getOffsetX() {
        return 0;
    }

    @Override
    public int getPaddingBottom() {
        return 20;
    }

    @Override
    public View createGuideView(LayoutInflater inflater) {


        LinearLayout mLLGuideView = new LinearLayout(inflater.getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mLLGuideView.setOrientation(LinearLayout.VERTICAL);
        mLLGuideView.setLayoutParams(params);
        mLLGuideView.setGravity(Gravity.CENTER_HORIZONTAL);

        ImageView mImgArrow = new ImageView(inflater.getContext());
        mImgArrow.setImageResource(R.mipmap.hint_arrow);

        TextView textView = new TextView(inflater.getContext());
        textView.setText("点击此处切换发券方式");
        LinearLayout.LayoutParams tvNameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 20dp gap above the caption goes through DensityUtils.dpToPx so it scales with screen
        // density; TextView.setTextSize(float) takes sp units, so 18 and 15 are sp.
        tvNameParams.setMargins(0, DensityUtils.dpToPx(inflater.getContext(), 20), 0, 0);
        textView.setLayoutParams(tvNameParams);
        textView.setTextColor(inflater.getContext().getResources().getColor(android.R.color.white));
        textView.setTextSize(18);

        TextView textViewTime = new TextView(inflater.getContext());
        // The badge has a fixed dp box rather than wrap_content, and Gravity.CENTER keeps its text
        // centred inside that box.
        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(DensityUtils.dpToPx(inflater.getContext(), 105), DensityUtils.dpToPx(inflater.getContext(), 35));
        tvParams.setMargins(0, DensityUtils.dpToPx(inflater.getContext(), 30), 0, 0);
        textViewTime.setLayoutParams(tvParams);
        textViewTime.setGravity(Gravity.CENTER);
        textViewTime.setText("");
        textViewTime.setTextSize(15);
        textViewTime.setTextColor(inflater.getContext().getResources().getColor(android.R.color.white));
        textViewTime.setBackgroundResource(R.drawable.shape_guide_title);

        mLLGuideView.removeAllViews();

        // Add order sets the top-to-bottom order: arrow, then caption, then badge.
        mLLGuideView.addView(mImgArrow);
        mLLGuideView.addView(textView);
        mLLGuideView.addView(textViewTime);

        return mLLGuideView;
    }
}
