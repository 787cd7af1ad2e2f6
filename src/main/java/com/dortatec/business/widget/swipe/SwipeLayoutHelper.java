/*
 * Tracks which list positions have an open SwipeLayout and reapplies that state on every bind.
 * bind() attaches one PositionListener per SwipeLayout, found through the provider's id, and keeps
 * it pointed at the current position. The listener's open and close callbacks update
 * openPositions, and in Single mode they also close every other layout the helper has seen.
 */
package com.dortatec.business.widget.swipe;

import android.view.View;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.util.Attributes;
import com.dortatec.business.widget.swipe.interfaces.SwipeItemProvider;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the open or closed state of the swipe rows of a list by position, so that a recycled row
 * shows the state of the position it is bound to. In Single mode (the default) opening a row
 * closes the others.
 */
public class SwipeLayoutHelper {

    private final SwipeItemProvider provider;
    private Attributes.Mode mode = Attributes.Mode.Single;
    /**
     * Every SwipeLayout ever bound; entries are never removed.
     */
    private final Set<Integer> openPositions = new HashSet<>();
    private final Set<SwipeLayout> shownLayouts = new HashSet<>();

    public SwipeLayoutHelper(SwipeItemProvider provider) {
        this.provider = provider;
    }

    public Attributes.Mode getMode() {
        return mode;
    }

    public void setMode(Attributes.Mode mode) {
        this.mode = mode;
        // Clearing forgets the open rows, but their layouts stay visually open until they are
        // bound again.
        openPositions.clear();
    }

    /** Call from the adapter's bind with the row view, or the SwipeLayout itself. */
    public void bind(View view, int position) {
        int resId = provider.getSwipeLayoutResourceId(position);
        SwipeLayout swipeLayout = view.findViewById(resId);
        if (swipeLayout == null) {
            throw new IllegalStateException("can not find SwipeLayout in target view");
        }
        // The listener is stored as a tag keyed by the layout id, so a recycled layout keeps a
        // single listener and only its position is updated.
        PositionListener listener = (PositionListener) swipeLayout.getTag(resId);
        if (listener == null) {
            listener = new PositionListener(position);
            swipeLayout.addSwipeListener(listener);
            swipeLayout.setTag(resId, listener);
            shownLayouts.add(swipeLayout);
        } else {
            listener.position = position;
        }
        if (openPositions.contains(position)) {
            // false skips the animation, so a recycled row shows its position's state at once.
            swipeLayout.open(false);
        } else {
            swipeLayout.close(false);
        }
    }

    public void closeAllSwipes() {
        openPositions.clear();
        for (SwipeLayout layout : shownLayouts) {
            layout.close();
        }
    }

    private void closeAllExcept(SwipeLayout except) {
        for (SwipeLayout layout : shownLayouts) {
            if (layout != except) {
                layout.close();
            }
        }
    }

    private class PositionListener extends SimpleSwipeListener {
        int position;

        PositionListener(int position) {
            this.position = position;
        }

        @Override
        public void onStartOpen(SwipeLayout layout) {
            if (mode == Attributes.Mode.Single) {
                // Closing the others when the drag starts keeps two rows from being open together.
                closeAllExcept(layout);
            }
        }

        @Override
        public void onOpen(SwipeLayout layout) {
            if (mode == Attributes.Mode.Single) {
                // In Single mode the set never holds more than this position.
                openPositions.clear();
            }
            openPositions.add(position);
        }

        @Override
        public void onClose(SwipeLayout layout) {
            openPositions.remove(position);
        }
    }
}
