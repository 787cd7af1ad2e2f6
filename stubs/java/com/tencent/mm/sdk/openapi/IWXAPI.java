// Stand-in for the WeChat SDK (com.tencent.mm.sdk, not on Maven Central): the app's handle on
// WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
    /**
     * Hands a response that WeChat sent in this intent to the handler; false when the intent
     * holds none.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
