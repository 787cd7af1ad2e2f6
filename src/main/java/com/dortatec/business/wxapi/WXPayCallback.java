package com.dortatec.business.wxapi;

/**
 * 功能描述：微信Pay回调
 */

public interface WXPayCallback {
    /**
     * 取消
     */
    void onCancel();

    /**
     * 失败
     */
    void onFailure(int errCode);

    /**
     * 成功
     */
    void onSuccess();
}
