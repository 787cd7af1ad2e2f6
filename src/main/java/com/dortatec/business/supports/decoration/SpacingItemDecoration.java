/*
 * Adds fixed spacing around RecyclerView items: left and right on every item, top only above the
 * first child, and bottom on every item except the last adapter item.
 */
package com.dortatec.business.supports.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int left;
    private int top;
    private int right;
    private int bottom;

    public SpacingItemDecoration() {
    }

    /**
     * All four values default to 0; returning this allows chaining right after construction.
     */
    public SpacingItemDecoration setSpacing(int l, int t, int r, int b) {
        left = l;
        top = t;
        right = r;
        bottom = b;
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        int position = params.getViewAdapterPosition();
        // Requires an adapter to be set, since parent.getAdapter() is dereferenced without a
        // check.
        int count = parent.getAdapter().getItemCount();

        outRect.left = left;
        outRect.right = right;
        outRect.bottom = bottom;

        // Top is applied when getChildPosition reports 0, while the bottom check uses the adapter
        // position; e.g. with count 5, only position 4 loses its bottom spacing.
        if (parent.getChildPosition(view) == 0) {
            outRect.top = top;
        }
        // 最后一项不留底部间距
        if (position == count - 1) {
            outRect.bottom = 0;
        }
    }
}
