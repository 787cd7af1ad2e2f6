// Stand-in for Tencent push (com.tencent.android.tpush, not on Maven Central). The push service
// can't be had here: registering binds the account on this device only and reports through the
// callback, success with a device token made from the account, failure for an empty account.
package com.tencent.android.tpush;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class XGPushManager {

    public static final int ERROR_ACCOUNT_EMPTY = -1;

    private static String account;

    public static void registerPush(Context context, String account, XGIOperateCallback callback) {
        if (account == null || account.isEmpty()) {
            callback.onFail(account, ERROR_ACCOUNT_EMPTY, "account is empty");
            return;
        }
        XGPushManager.account = account;
        callback.onSuccess(tokenOf(account), 0);
    }

    public static void unregisterPush(Context context) {
        account = null;
    }

    private static String tokenOf(String account) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(account.getBytes(StandardCharsets.UTF_8));
            StringBuilder token = new StringBuilder();
            for (byte b : digest) {
                token.append(String.format("%02x", b));
            }
            return token.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
