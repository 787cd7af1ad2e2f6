// Stand-in for Tencent push (com.tencent.android.tpush, not on Maven Central): a tap on a push notification.
// Its receivers read nothing from it.
package com.tencent.android.tpush;

public class XGPushClickedResult {
}
