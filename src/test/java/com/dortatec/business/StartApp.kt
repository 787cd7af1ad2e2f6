package com.dortatec.business

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.config.ConfigurationRegistry
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import java.io.File
import java.io.FileOutputStream

/**
 * The program's start, the way Android would run it: the server stand-in, the Application that the
 * manifest names, the launcher activity and the app's own routing. It prints the visible text of
 * the screen it lands on and, where Robolectric's native graphics load, writes a screenshot.
 *
 *     mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            StubServer.start()
        }
    }

    @Test
    fun start() {
        val activity = Journey.start()
        println("Screen: " + activity.javaClass.name)
        println(Journey.texts(activity.window.decorView).joinToString("\n"))
        val dialog = ShadowDialog.getLatestDialog()
        if (dialog != null && dialog.isShowing) {
            println("Dialog:")
            println(Journey.texts(dialog.window!!.decorView).joinToString("\n"))
        }
        if (ConfigurationRegistry.get(GraphicsMode.Mode::class.java) == GraphicsMode.Mode.NATIVE) {
            val root = activity.window.decorView
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            root.draw(canvas)
            if (dialog != null && dialog.isShowing) {
                val top = dialog.window!!.decorView
                canvas.drawColor(0x99000000.toInt())
                canvas.translate((root.width - top.width) / 2f, (root.height - top.height) / 2f)
                top.draw(canvas)
            }
            val file = File(System.getProperty("start.screenshot", "target/start-screen.png"))
            file.parentFile.mkdirs()
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screenshot: " + file.absolutePath)
        } else {
            println("Screenshot: not drawn (Robolectric's native graphics are not available on this machine)")
        }
    }
}
