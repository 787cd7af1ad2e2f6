package com.dortatec.business.widget.loadmore;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.dortatec.business.R;

/**
 * The lists' load-more footer: a spinner while loading, a retry text on failure and a "no more"
 * text at the end. Subclasses may pick another end view from the same layout.
 */
public class CustomLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
