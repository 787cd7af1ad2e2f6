/*
 * Declares the callbacks a view with loading support implements to share a generated image or a
 * piece of text.
 */
package com.dortatec.business.base.qrcode;

import android.content.Context;
import android.graphics.Bitmap;

import com.dortatec.business.base.LoadingView;

import kotlin.Metadata;

@Metadata
public interface QrCodeShareTarget extends LoadingView {
    void shareImage(Bitmap bitmap);

    void shareText(Context context, String text);
}
