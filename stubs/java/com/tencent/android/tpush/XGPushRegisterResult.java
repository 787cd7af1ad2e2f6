// Stand-in for Tencent push (com.tencent.android.tpush, not on Maven Central): the result of a registration.
// Its receivers read nothing from it.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}
