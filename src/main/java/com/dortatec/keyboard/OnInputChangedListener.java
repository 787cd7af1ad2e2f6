package com.dortatec.keyboard;

/**
 * Listener of the plate input.
 */
public interface OnInputChangedListener {

    /**
     * Called on every change of the plate.
     *
     * @param number     the plate typed so far
     * @param isComplete true when every cell is filled
     */
    void onChanged(String number, boolean isComplete);

    /**
     * Called when a key press leaves the plate complete.
     */
    void onCompleted(String number, boolean isComplete);
}
