// Stand-in for Tencent push (com.tencent.android.tpush, not on Maven Central): a push notification that was shown.
// Its receivers read nothing from it.
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
