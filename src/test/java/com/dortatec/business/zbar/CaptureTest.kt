package com.dortatec.business.zbar

import android.Manifest
import android.content.pm.PackageManager
import android.hardware.Camera
import android.view.SurfaceView
import android.view.View
import android.widget.EditText
import com.dortatec.business.Journey
import com.dortatec.business.R
import com.dortatec.business.coupon.LegacyHome
import com.dortatec.business.zbar.camera.CameraManager
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import stubserver.StubServer

/** The scanner decodes a QR code in a camera frame; its text comes back as scan_result. */
@RunWith(RobolectricTestRunner::class)
class CaptureTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            StubServer.start()
        }
    }

    @Before
    fun seed() {
        StubServer.reset()
        Journey.forgetStoredPreferences()
    }

    /** A camera preview frame (NV21, landscape) of [text] as a QR code held in the scan frame, whose middle is [middle] rows down the upright picture. */
    private fun frame(text: String, width: Int, height: Int, middle: Int): ByteArray {
        val side = Math.min(width, height) / 2
        val code = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side)
        val data = ByteArray(width * height * 3 / 2) { 0x80.toByte() }
        for (y in 0 until height) for (x in 0 until width) {
            val cx = x - (middle - side / 2)
            val cy = y - (height - side) / 2
            val black = cx in 0 until side && cy in 0 until side && code.get(cx, cy)
            data[y * width + x] = if (black) 0 else 0xff.toByte()
        }
        return data
    }

    /** The camera that the scanner opened (the device's, shadowed by Robolectric). */
    private fun camera(): Camera = CameraManager::class.java.getDeclaredField("camera").let {
        it.isAccessible = true
        it.get(CameraManager.get()) as Camera
    }

    /** The camera shows [text]: one preview frame reaches the scanner, which decodes it on its own thread. */
    private fun show(scanner: CaptureActivity, text: String) {
        val size = CameraManager.get().cameraResolution
        shadowOf(camera()).invokePreviewCallback(frame(text, size.x, size.y, scanner.frameTop + scanner.frameHeight / 2))
    }

    @Test
    fun decodesTheCodeInACameraFrameAndOffersARetryOnAFailure() {
        // The device plays the scanner's beep (a short sound) like any other.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(200, 0) }
        val main = LegacyHome.login("merchant", "Merchant123")
        LegacyHome.home(main).view!!.findViewById<View>(R.id.iv_scan).performClick()
        val request = shadowOf(main).nextStartedActivity
        val controller = Robolectric.buildActivity(CaptureActivity::class.java, request).setup()
        val scanner = controller.get()
        Journey.settle(3)
        // On a first scan the scanner asks for the camera, and the user allows it.
        assertEquals(listOf(Manifest.permission.CAMERA), shadowOf(scanner).lastRequestedPermission.requestedPermissions.toList())
        shadowOf(scanner.application).grantPermissions(Manifest.permission.CAMERA)
        scanner.onRequestPermissionsResult(102, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_GRANTED))
        // The preview surface comes up; the scanner opens the camera on it.
        val holder = shadowOf(scanner.findViewById<SurfaceView>(R.id.capture_preview)).fakeSurfaceHolder
        holder.callbacks.toList().forEach { it.surfaceCreated(holder) }
        val camera = camera()
        assertTrue(shadowOf(camera).isPreviewing)
        // The picture is read inside the drawn scan frame (10 px around it), scaled to the picture's height.
        val range = scanner.findViewById<ScanView>(R.id.scanview).scanRange
        val screenHeight = scanner.findViewById<View>(R.id.capture_containter).height
        assertEquals((range.height() + 20) * CameraManager.get().cameraResolution.x / screenHeight, scanner.frameHeight)

        // A code whose text the scanner can't use: it offers to try again.
        show(scanner, "not a coupon code")
        LegacyHome.waitFor { Journey.dialogs().any { "确定" in Journey.texts(it) } }
        Journey.click(LegacyHome.dialog("确定"), "确定")
        Journey.settle(2)

        show(scanner, "abcdA1B2C3&t=1")
        LegacyHome.waitFor { scanner.isFinishing }
        assertEquals(294, shadowOf(scanner).resultCode)
        assertEquals("A1B2C3", shadowOf(scanner).resultIntent.getStringExtra("scan_result"))
        // Android then closes the finished page, and with it the camera.
        controller.pause().stop().destroy()
        assertTrue(shadowOf(camera).isReleased)

        // Back home, the scanned number fills the unknown-plate form.
        shadowOf(main).receiveResult(request, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
        Journey.settle(3)
        assertEquals("无牌车发券", LegacyHome.title(main))
        assertEquals("A1B2C3", LegacyHome.sender(main).view!!.findViewById<EditText>(R.id.id_number).text.toString())
    }
}
