// Stand-in for Tencent push (com.tencent.android.tpush, not on Maven Central): the result of a
// push operation such as registration.
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
