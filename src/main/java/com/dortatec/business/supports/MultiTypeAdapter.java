package com.dortatec.business.supports;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * 一个复合的Adapter实现，支持多种类型ViewType：
 * <p>
 * <pre>
 *     +-------+---------+--------+-------+
 *     |HEAD   |BODY     |FOOTER  |...    |
 *     +-------+---------+--------+-------+
 * </pre>
 */
public abstract class MultiTypeAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    /**
     * {@inheritDoc}
     */
    @Override
    public final int getItemCount() {
        // Caches the section counts. getItemViewType and onBindViewHolder read these cached
        // values, so they reflect the counts from the last getItemCount call.
        headerCount = getHeaderCount();
        bodyCount = getBodyCount();
        footerCount = getFooterCount();
        return headerCount + bodyCount + footerCount;
    }

    /**
     * Returns the header count.
     *
     * @return the header count.
     */
    protected abstract int getHeaderCount();

    /**
     * Creates the ViewHolder for the given viewType in the given group.
     *
     * @param group    the parent view group.
     * @param viewType the view type.
     * @return the ViewHolder instance.
     */
    protected abstract T createHeaderViewHolder(ViewGroup group, int viewType);

    /**
     * Returns the header view type.
     *
     * @param position the header position value.
     * @return view type: between 0 and 1000.
     */
    protected int getHeaderViewType(int position) {
        return 0;
    }

    /**
     * Binds the data to the specified view.
     *
     * @param holder   the target view.
     * @param position the header position value.
     */
    protected abstract void bindHeader(T holder, int position);

    /**
     * Returns the body count.
     *
     * @return the body count.
     */
    protected abstract int getBodyCount();

    /**
     * Creates the ViewHolder for the given viewType in the given group.
     *
     * @param group    the parent view group.
     * @param viewType the view type.
     * @return the ViewHolder instance.
     */
    protected abstract T createBodyViewHolder(ViewGroup group, int viewType);

    /**
     * Returns the body view type.
     *
     * @param position the body position value.
     * @return view type: between 0 and 1000.
     */
    protected int getBodyViewType(int position) {
        return 0;
    }

    /**
     * Binds the data to the specified view.
     *
     * @param holder   the target view.
     * @param position the body position value.
     */
    protected abstract void bindBody(T holder, int position);

    /**
     * Returns the footer count.
     *
     * @return the footer count.
     */
    protected abstract int getFooterCount();

    /**
     * Creates the ViewHolder for the given viewType in the given group.
     *
     * @param group    the parent view group.
     * @param viewType the view type.
     * @return the ViewHolder instance.
     */
    protected abstract T createFooterViewHolder(ViewGroup group, int viewType);

    /**
     * Returns the footer view type.
     *
     * @param position the footer position value.
     * @return view type: between 0 and 1000.
     */
    protected int getFooterViewType(int position) {
        return 0;
    }

    /**
     * Binds the data to the specified view.
     *
     * @param holder   the target view.
     * @param position the footer position value.
     */
    protected abstract void bindFooter(T holder, int position);

    // Private implements.

    private int headerCount;
    private int bodyCount;
    private int footerCount;

    /**
     * {@inheritDoc}
     */
    @Override
    public final int getItemViewType(int position) {
        // Each sub-type is checked to be in 0..999 and then shifted by its section offset: headers
        // by 0, bodies by 1000, footers by 2000, the ranges that onCreateViewHolder reads. For
        // example, body sub-type 5 becomes 1005.
        if (headerCount > 0 && position < headerCount) {
            return 0 + validateViewType(getHeaderViewType(position));
        } else if (bodyCount > 0 && position - headerCount < bodyCount) {
            return 1000 + validateViewType(getBodyViewType(position - headerCount));
        } else {
            return 2000 + validateViewType(getFooterViewType(position - headerCount - bodyCount));
        }
    }

    private int validateViewType(int viewType) {
        // The valid range is 0 inclusive to 1000 exclusive, which keeps the shifted ranges from
        // overlapping.
        if (viewType < 0 || viewType >= 1000) {
            throw new IllegalStateException("viewType must be between 0 and 1000");
        }
        return viewType;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBindViewHolder(T holder, int position) {
        // Positions are made section-relative. With 2 headers and 3 body items, position 4 is body
        // index 2 and position 5 is footer index 0. With no body items, everything after the
        // headers goes to the footer.
        if (headerCount > 0 && position < headerCount) {
            bindHeader(holder, position);
        } else if (bodyCount > 0 && position - headerCount < bodyCount) {
            bindBody(holder, position - headerCount);
        } else {
            bindFooter(holder, position - headerCount - bodyCount);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final T onCreateViewHolder(ViewGroup group, int viewType) {
        // Any view type outside 0..2999 throws IllegalStateException.
        if (viewType >= 0 && viewType < 1000) {
            return createHeaderViewHolder(group, 0 + viewType);
        } else if (viewType >= 1000 && viewType < 2000) {
            return createBodyViewHolder(group, viewType - 1000);
        } else if (viewType >= 2000 && viewType < 3000) {
            return createFooterViewHolder(group, viewType - 2000);
        }
        throw new IllegalStateException();
    }
}
