// Stand-in for Sophix hot-fix (com.taobao.sophix, not on Maven Central): codes reported to the
// PatchLoadStatusListener.
package com.taobao.sophix;

public final class PatchStatus {

    public static final int MODE_QUERY = 1;

    /** A patch was loaded. */
    public static final int CODE_LOAD_SUCCESS = 1;
    /** No new patch on the server. */
    public static final int CODE_REQ_NOUPDATE = 6;
    /** A new patch takes effect after a restart. */
    public static final int CODE_LOAD_RELAUNCH = 12;

    private PatchStatus() {
    }
}
