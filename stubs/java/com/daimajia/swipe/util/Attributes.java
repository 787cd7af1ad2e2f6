// Stand-in for AndroidSwipeLayout's Attributes (com.daimajia.swipe, not on Maven Central).
package com.daimajia.swipe.util;

public class Attributes {

    /** Single: at most one row of a list open at a time. Multiple: any number. */
    public enum Mode {
        Single, Multiple
    }
}
