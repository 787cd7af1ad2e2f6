package com.dortatec.business.widget.datepicker;

/**
 * Told the position of the item that a {@link LoopView} settles on.
 */
public interface OnLoopListener {
    void onLoop(int position);
}
