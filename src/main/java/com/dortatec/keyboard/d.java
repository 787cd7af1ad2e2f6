package com.dortatec.keyboard;

/**
 * Listener of the plate input.
 */
public interface d {

    /**
     * Called on every change of the plate.
     *
     * @param number     the plate typed so far
     * @param isComplete true when every cell is filled
     */
    void a(String number, boolean isComplete);

    /**
     * Called when a key press leaves the plate complete.
     */
    void b(String number, boolean isComplete);
}
