/*
 * Checks under Robolectric that ApkFiles keeps a downloaded APK only when it names this app's
 * package with a version code other than the installed one, and deletes it otherwise. Each test
 * builds a real APK with the aapt tool from a one-element manifest, asks isNewerApk, then calls
 * deleteIfInvalid and checks whether the file is still there.
 */
package com.drarivel.upgrade.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A downloaded APK is kept only if it is this package with another version code. The app is
 * com.dortatec.business, versionCode 600 (src/main/AndroidManifest.xml); the test APKs are
 * made with aapt, as the build makes the app's resources.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApkFilesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The application context whose package and version code ApkFiles compares each APK against.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a minimal APK for the given package and version code and returns its path; if aapt
     * exits non-zero, its output becomes the assertion message.
     */
    private String apk(String packageName, int versionCode) throws Exception {
        // A fresh folder for each call keeps one APK's manifest and output apart from another's,
        // and TemporaryFolder deletes it after the test.
        File dir = folder.newFolder();
        File manifest = new File(dir, "AndroidManifest.xml");
        Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " package=\"" + packageName + "\" android:versionCode=\"" + versionCode + "\""
                + " android:versionName=\"test\"><application/></manifest>").getBytes(StandardCharsets.UTF_8));
        File apk = new File(dir, "app.apk");
        // -M names the manifest, -I links against the framework resources so the android:
        // attributes resolve, -F writes the package and -f overwrites it; aapt must be on the PATH
        // and that framework-res.apk must exist, or start throws IOException.
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath())
                .redirectErrorStream(true).start();
        if (aapt.waitFor() != 0) {
            throw new AssertionError(new String(aapt.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        }
        return apk.getPath();
    }

    @Test
    public void keepsThisPackageWithAnotherVersionCode() throws Exception {
        // 601 differs from the installed 600, so the file passes both checks and stays.
        String path = apk("com.dortatec.business", 601);
        assertTrue(ApkFiles.INSTANCE.isNewerApk(context, path));
        ApkFiles.INSTANCE.deleteIfInvalid(context, path);
        assertTrue(new File(path).exists());
    }

    @Test
    public void deletesTheInstalledVersionCode() throws Exception {
        // The same version code as the installed app is rejected and the file is deleted.
        String path = apk("com.dortatec.business", 600);
        assertFalse(ApkFiles.INSTANCE.isNewerApk(context, path));
        ApkFiles.INSTANCE.deleteIfInvalid(context, path);
        assertFalse(new File(path).exists());
    }

    @Test
    public void deletesAnotherPackage() throws Exception {
        // The version code differs, but the package is a foreign one, so the file is still
        // rejected and deleted.
        String path = apk("com.example.other", 601);
        assertFalse(ApkFiles.INSTANCE.isNewerApk(context, path));
        ApkFiles.INSTANCE.deleteIfInvalid(context, path);
        assertFalse(new File(path).exists());
    }
}
