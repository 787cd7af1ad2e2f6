package com.dortatec.business.upgrade

import android.app.Activity
import android.content.Intent
import android.support.design.widget.TabLayout
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.TextView
import com.dortatec.business.Journey
import com.dortatec.business.Journey.follow
import com.dortatec.business.Journey.settle
import com.dortatec.business.Journey.texts
import com.dortatec.business.R
import com.dortatec.business.accounts.setting.AboutUsActivity
import com.drarivel.upgrade.UpgradeManager
import com.tencent.bugly.beta.Beta
import com.tencent.bugly.beta.UpgradeInfo
import com.drarivel.upgrade.checker.CheckerBuilder
import com.drarivel.upgrade.download.DownloadService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.io.File

/** About's version check, and the upgrade library's check, dialog, download and install. */
@RunWith(RobolectricTestRunner::class)
class AppUpgradeTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            StubServer.start()
        }
    }

    @get:Rule
    val folder = TemporaryFolder()

    @Before
    fun seed() {
        StubServer.reset()
        Journey.forgetStoredPreferences()
    }

    /** The library's settings and Bugly's release outlive the test: leave the check without an address, as the app has it, and withdraw the release. */
    @After
    fun unset() {
        CheckerBuilder.InstanceHolder.builder.url = ""
        Beta.publishRelease(null)
    }

    @Test
    fun aboutChecksThroughBuglyAndTheLibraryDownloadsTheNewApkToInstall() {
        val main = Journey.login("merchant", "Merchant123")
        val tabs = main.findViewById<TabLayout>(R.id.tab_layout)
        tabs.getTabAt(tabs.tabCount - 1)!!.select()
        settle()
        main.findViewById<View>(R.id.setting).performClick()
        val settings = follow(main)
        settings.findViewById<View>(R.id.about_us).performClick()
        val about = follow(settings)
        assertTrue(about is AboutUsActivity)
        about.findViewById<View>(R.id.check_version).performClick()
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast())

        // Bugly's check answers from the release that the test publishes: the installed version (600) is no upgrade,
        Beta.publishRelease(UpgradeInfo().apply { versionCode = 600 })
        ShadowToast.reset()
        about.findViewById<View>(R.id.check_version).performClick()
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast())
        // a newer one shows its dialog, and About says so.
        Beta.publishRelease(UpgradeInfo().apply { versionCode = 601; versionName = "6.0.1"; title = "发现新版本"; newFeature = "修复问题" })
        about.findViewById<View>(R.id.check_version).performClick()
        settle()
        val bugly = Journey.dialogs().last()
        assertTrue(texts(bugly).containsAll(listOf("发现新版本", "版本：6.0.1", "修复问题", "取消", "立即更新")))
        assertEquals("有新版本", about.findViewById<TextView>(R.id.tv_version).text.toString())
        Journey.click(bugly, "取消")
        assertTrue(Journey.dialogs().isEmpty())

        // Nothing in the app gives the library a check address or a dialog: set them as the app would.
        val checker = CheckerBuilder.InstanceHolder.builder
        checker.url = StubServer.baseUrl() + "/static/upgrade/check.json"

        // An optional upgrade can be closed.
        StubServer.publishUpgrade("6.0.1", false, apk(601))
        checker.ui = AppUpgrader(about)
        UpgradeManager.startUpgrade(about)
        settle()
        var dialog = upgradeDialog(about)
        assertTrue(texts(dialog.view!!).containsAll(listOf("发现新版本：6.0.1", "Version 6.0.1: fixes and improvements.")))
        assertTrue(dialog.isCancelable)
        dialog.view!!.findViewById<View>(R.id.close).performClick()
        settle(2)
        assertFalse(dialog.isAdded)

        // A forced one can't; its upgrade downloads the APK in the service and hands it to the installer.
        StubServer.publishUpgrade("6.0.1", true, apk(601))
        checker.ui = AppUpgrader(about)
        UpgradeManager.startUpgrade(about)
        settle()
        dialog = upgradeDialog(about)
        assertFalse(dialog.isCancelable)
        assertFalse(dialog.view!!.findViewById<View>(R.id.close).isShown)
        dialog.view!!.findViewById<View>(R.id.upgrade).performClick()
        val app = RuntimeEnvironment.getApplication()
        val start = shadowOf(app).nextStartedService
        assertEquals(DownloadService::class.java.name, start.component!!.className)
        Robolectric.buildService(DownloadService::class.java, start).create().startCommand(0, 1)
        settle()
        val install = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("com.dortatec.business.fileprovider", install.data!!.authority)
        assertTrue(install.data!!.path!!.endsWith("/business-6.0.1.apk"))
        assertFalse(dialog.isAdded)
    }

    private fun upgradeDialog(activity: Activity) = (activity as FragmentActivity).supportFragmentManager
            .findFragmentByTag(AppUpgrader.FRAGMENT_TAG) as VersionDialogFragment

    /** An APK of this package (com.dortatec.business) with [versionCode], made with aapt as the build makes R. */
    private fun apk(versionCode: Int): ByteArray {
        val dir = folder.newFolder()
        val manifest = File(dir, "AndroidManifest.xml")
        manifest.writeText("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"com.dortatec.business\""
                + " android:versionCode=\"$versionCode\" android:versionName=\"test\"><application/></manifest>")
        val apk = File(dir, "app.apk")
        val aapt = ProcessBuilder("aapt", "package", "-f", "-M", manifest.path,
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.path).redirectErrorStream(true).start()
        assertEquals(aapt.inputStream.bufferedReader().readText(), 0, aapt.waitFor())
        return apk.readBytes()
    }
}
