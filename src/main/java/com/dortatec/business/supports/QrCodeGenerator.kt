/*
 * Encodes text into a QR bitmap, can overlay a centred logo, and offers an Rx pipeline that runs
 * both steps off the main thread. encodeQrCode produces the black-and-white bitmap, addLogo draws
 * it and the logo onto a new bitmap, and generateQrAsync chains the two and hands a non-null
 * result to the callback on the main thread. Failures are reported through BuglyManager and come
 * back as a null bitmap.
 */
package com.dortatec.business.supports

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.support.annotation.DrawableRes
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.dortatec.business.R
import java.util.HashMap
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 二维码生成器。支持生成中间Logo
 */
object QrCodeGenerator {

    /**
     * Returns null for null or empty content, or when encoding throws WriterException. qrImageSize
     * goes through DensityUtils.dpToPx before it is used as the width and height.
     */
    fun encodeQrCode(context: Context, content: String?, qrImageSize: Int = 240): Bitmap? {
        if (content == null || content == "" || content.isEmpty()) {
            return null
        }
        var qrBitmap: Bitmap? = null
        val qrWidth = DensityUtils.dpToPx(context, qrImageSize)
        val qrHeight = DensityUtils.dpToPx(context, qrImageSize)
        try {
            val hints = HashMap<EncodeHintType, Any?>()
            hints[EncodeHintType.CHARACTER_SET] = "utf-8"
            // Level H keeps the most redundancy, which leaves room for the logo that addLogo draws
            // over the centre.
            hints[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.H
            hints[EncodeHintType.MARGIN] = 2
            val bitMatrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, qrWidth, qrHeight, hints)
            // A row-major buffer that matches the stride qrWidth passed to setPixels. For example,
            // pixel (3, 2) in a 480-wide code sits at index 963.
            val pixels = IntArray(qrWidth * qrHeight)

            for (y in 0..qrHeight - 1) {
                for (x in 0..qrWidth - 1) {
                    if (bitMatrix.get(x, y)) {
                        // Set modules become opaque black and clear ones opaque white.
                        pixels[y * qrWidth + x] = -0x1000000
                    } else {
                        pixels[y * qrWidth + x] = -0x1
                    }
                }
            }

            qrBitmap = Bitmap.createBitmap(qrWidth, qrHeight, Bitmap.Config.ARGB_8888)
            qrBitmap!!.setPixels(pixels, 0, qrWidth, 0, 0, qrWidth, qrHeight)
        } catch (e: WriterException) {
            BuglyManager.reportException(e)
            e.printStackTrace()
        }

        return qrBitmap
    }

    /**
     * A null qr bitmap gives null. A null or zero-sized logo gives the qr bitmap back unchanged,
     * and a zero-sized qr gives null. Otherwise a new bitmap is drawn and the inputs are left as
     * they are.
     */
    fun addLogo(qrBitmap: Bitmap?, logo: Bitmap?): Bitmap? {
        if (null == qrBitmap) return null

        if (null == logo) return qrBitmap

        val qrWidth = qrBitmap.width
        val qrHeight = qrBitmap.height

        val qrLogoWidth = logo.width
        val qrLogoHeight = logo.height
        if (qrWidth == 0 || qrHeight == 0) {
            return null
        }
        if (qrLogoWidth == 0 || qrLogoHeight == 0) {
            return qrBitmap
        }
        val logoSize = qrWidth * 1f / 5
        //logo大小为二维码的1/5
        val ratio = logoSize / qrLogoWidth
        var wh: Bitmap? = Bitmap.createBitmap(qrWidth, qrHeight, Bitmap.Config.ARGB_8888)
        try {
            val canvas = Canvas(wh!!)
            canvas.drawBitmap(qrBitmap, 0f, 0f, null)
            // Scaling about the centre keeps the centred logo centred. For a 600 px code and a 200
            // px logo the ratio is 0.6, so a logo drawn at 200..400 lands at 240..360 and is 120
            // px wide. The height uses the same ratio, so the logo keeps its aspect.
            canvas.scale(ratio, ratio, (qrWidth / 2).toFloat(), (qrHeight / 2).toFloat())
            canvas.drawBitmap(logo, ((qrWidth - qrLogoWidth) / 2).toFloat(), ((qrHeight - qrLogoHeight) / 2).toFloat(), null)

            canvas.save()
            canvas.restore()
        } catch (e: Exception) {
            // Any drawing error is reported and yields null rather than a partly drawn bitmap.
            wh = null
            BuglyManager.reportException(e)
            e.stackTrace
        }

        return wh
    }

    /**
     * Returns the Subscription so the caller can unsubscribe before the callback runs. Empty
     * content is filtered out, so in that case the callback is never called.
     */
    fun generateQrAsync(context: Context, content: String, callback: (Bitmap) -> Unit, @DrawableRes logoRes: Int = R.mipmap.appicon)
            : Subscription {
        return Observable.just(content)
                .filter { it.isNotEmpty() }
                .map {
                    // The logo resource is decoded again on every call. Both decoding and encoding
                    // run on the computation scheduler set below.
                    addLogo(QrCodeGenerator.encodeQrCode(context, it),
                            BitmapFactory.decodeResource(context.resources, logoRes))
                }
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .filter { it != null }
                .subscribe { bitmap ->
                    callback(bitmap!!)
                }
    }
}
