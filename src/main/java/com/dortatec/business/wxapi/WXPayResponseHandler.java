/*
 * Routes SDK responses to a WXPayCallback. Only responses whose type equals the one given at
 * construction are handled, and their errCode selects success, failure or cancel. Requests are
 * ignored.
 */
package com.dortatec.business.wxapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * 功能描述：微信支付Response处理
 */

public class WXPayResponseHandler implements IWXAPIEventHandler {
    private WXPayCallback callback;
    private int expectedType;

    public WXPayResponseHandler(final WXPayCallback callback, final int expectedType) {
        this.callback = callback;
        this.expectedType = expectedType;
    }

    @Override
    public void onReq(final BaseReq req) {
    }

    @Override
    public void onResp(final BaseResp resp) {
        if (resp.getType() == expectedType) {  //忽略其他WXAPI的内容
            // An errCode not listed in this switch reaches no callback at all.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    callback.onSuccess();
                    break;
                case BaseResp.ErrCode.ERR_COMM:
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                case BaseResp.ErrCode.ERR_SENT_FAILED:
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                    // The four failure codes share one path and pass the raw code on, so the
                    // callback can tell them apart.
                    callback.onFailure(resp.errCode);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    callback.onCancel();
                    break;

            }
        }
    }

}
