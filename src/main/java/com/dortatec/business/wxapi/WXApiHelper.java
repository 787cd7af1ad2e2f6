/*
 * Wraps creation of the WeChat SDK API and passes the Intent captured by WXPayEntryActivity on to
 * a WXPayResponseHandler.
 */
package com.dortatec.business.wxapi;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 功能描述：微信API接口辅助类
 */

public class WXApiHelper {

    /**
     * 创建微信API
     *
     * @param context
     * @return
     */
    public static IWXAPI createApi(final Context context) {
        return WXAPIFactory.createWXAPI(context, "");
    }

    /**
     * 处理Intent
     *
     * @param api
     * @param handler
     */
    public static final void handlePendingIntent(final IWXAPI api, final WXPayResponseHandler handler) {
        // takePendingIntent empties the stored slot, so a second call in a row hands null to
        // handleIntent.
        api.handleIntent(WXPayEntryActivity.takePendingIntent(), handler);
    }
}
