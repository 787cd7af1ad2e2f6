/*
 * Gives every list item 12dp left and right insets and 6dp above and below. The first item's top
 * gap and the last item's bottom gap are doubled, so neighbouring items sit 12dp apart.
 */
package com.dortatec.business.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dortatec.business.supports.DensityUtils;

/**
 * 列表项间距，首项顶部和末项底部留双倍间距
 *
 */

public class ListSpacingDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {

        int position = ((RecyclerView.LayoutParams) view.getLayoutParams())
                .getViewAdapterPosition();

        int itemCount = parent.getAdapter().getItemCount();

        int spaceWidth = DensityUtils.dpToPx(view.getContext(),12);
        int spaceHeight = DensityUtils.dpToPx(view.getContext(),6);


        // In a one-item list only this branch runs, so that item's bottom gap stays single.
        if (position == 0) {
            outRect.set(spaceWidth, spaceHeight*2, spaceWidth, spaceHeight);
        } else if (position == itemCount - 1){
            outRect.set(spaceWidth, spaceHeight, spaceWidth, spaceHeight*2);
        } else {
            outRect.set(spaceWidth, spaceHeight, spaceWidth, spaceHeight);
        }
    }
}
