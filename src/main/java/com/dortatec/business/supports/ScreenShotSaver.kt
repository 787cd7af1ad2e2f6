/*
 * Captures a view as a bitmap, scales it and writes it as a PNG into a fixed directory on external
 * storage. It then shows a toast reporting success or failure. shoot keeps the scaled bitmap in
 * cachedBitmap, which stays in memory until clearCachedBitmap recycles it. After a successful
 * write, a media-scanner broadcast announces the new file.
 */
package com.dortatec.business.supports

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.os.Environment
import android.view.View
import com.github.lanvetix.next.widget.NextToast
import com.dortatec.business.R
import java.io.File
import java.io.FileOutputStream

/**
 *
 * 截屏
 */
object ScreenShotSaver {

    private var cachedBitmap: Bitmap? = null

    /**
     * Does nothing to a bitmap when none is cached. Once recycled, the old bitmap must not be
     * drawn again.
     */
    fun clearCachedBitmap() {
        cachedBitmap?.recycle()
        cachedBitmap = null
    }

    fun shoot(activity: Activity, shotView: View) {
        cachedBitmap = captureBitmap(shotView)
        if (saveToAlbum(activity, cachedBitmap!!)) {
            NextToast.create(activity).showResource(R.string.already_save_system_album)
        } else {
            NextToast.create(activity).showResource(R.string.save_failure)
        }
    }

    private fun captureBitmap(view: View): Bitmap {
        view.isDrawingCacheEnabled = true
        view.buildDrawingCache()
        val bitmap = view.drawingCache!!
        val height = bitmap.height.toFloat()
        val width = bitmap.width.toFloat()
        // The target height is 1080 pixels. Views up to 1080 high keep a scale of 1, since the
        // 720/height test only holds when the height is below 720. Taller views shrink unless that
        // would make the width less than 720, in which case the width is scaled to 720. For
        // example, a view 1080 wide and 2160 high has a height ratio of 0.5, which is below
        // 720/1080, so the scale becomes about 0.67.
        var scale = (1080 / height)
        if (scale > 1 || 720 / height > 1) scale = 1f else if (scale <= 720 / width) {
            scale = 720 / width
        }
        val matrix = Matrix()
        matrix.setScale(scale, scale)
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    private fun saveToAlbum(context: Context, bitmap: Bitmap): Boolean {
        // Returns false when external storage is not mounted, or when opening, writing or scanning
        // throws. Each file is named after the current time in milliseconds.
        var re = false
        if (isStorageMounted()) {
            val sdCardDir = File(ROOT_PATH)
            if (!sdCardDir.exists()) {
                sdCardDir.mkdirs()
            }
            val fileName = "${System.currentTimeMillis()}.png"
            val file = File(sdCardDir, fileName)
            try {
                val os = FileOutputStream(file)
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 60, os)
                    os.flush()
                } finally {
                    os.close()
                }
                scanMediaFile(context, file)
                re = true
            } catch (e: Exception) {
                e.printStackTrace()
                re = false
            }
        }
        return re
    }

    private fun isStorageMounted(): Boolean {
        return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
    }

    private fun scanMediaFile(context: Context, file: File) {
        val action = "android.intent.action.MEDIA_SCANNER_SCAN_FILE"
        // The scanner broadcast asks the system to index the new file so that gallery apps can
        // list it.
        val intent = Intent(action, Uri.fromFile(File(file.absolutePath)))
        context.sendBroadcast(intent)
    }

    private const val ROOT_PATH = "/sdcard/ECP_QRCODE/"

}
