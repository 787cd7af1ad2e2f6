// Stand-in for the WeChat SDK (com.tencent.mm.sdk, not on Maven Central): a request from WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public abstract int getType();
}
