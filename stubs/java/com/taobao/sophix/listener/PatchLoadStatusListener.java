// Stand-in for Sophix hot-fix (com.taobao.sophix, not on Maven Central): told how loading or
// querying a patch went (codes in PatchStatus).
package com.taobao.sophix.listener;

public interface PatchLoadStatusListener {
    void onLoad(int mode, int code, String info, int handlePatchVersion);
}
