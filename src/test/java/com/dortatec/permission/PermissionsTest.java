/*
 * Checks how Permissions routes a permission result to the annotated methods of the activity that
 * asked. setUp requests the camera under code 102 and confirms the request reached the activity,
 * then each test feeds a result back through onRequestPermissionsResult. A grant reaches the
 * @PermissionResult method whose requestCode matches. A denial goes to @OnPermissionDenied or to
 * @NeverAskAgain, depending on whether a rationale would be shown for the permission.
 */
package com.dortatec.permission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import com.dortatec.permission.annotation.NeverAskAgain;
import com.dortatec.permission.annotation.OnPermissionDenied;
import com.dortatec.permission.annotation.PermissionResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionsTest {

    /**
     * Each annotated method only records a tag in calls, and the tests compare the whole list, so
     * an extra or a missing call fails.
     */
    public static class AskingActivity extends Activity {
        final List<String> calls = new ArrayList<>();

        @PermissionResult(requestCode = 102)
        public void onCamera() {
            calls.add("granted");
        }

        @OnPermissionDenied
        public void onDenied() {
            calls.add("denied");
        }

        /**
         * This method takes the request code as a parameter, so its tag shows which request was
         * refused for good.
         */
        @NeverAskAgain
        public void onNever(int requestCode) {
            calls.add("never " + requestCode);
        }
    }

    private static final String[] CAMERA = {Manifest.permission.CAMERA};
    private AskingActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AskingActivity.class).setup().get();
        Permissions.request(activity, 102, CAMERA);
        assertEquals(102, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void grantedReachesTheResultMethodOfItsCode() {
        Permissions.onRequestPermissionsResult(activity, 102, CAMERA, new int[]{PackageManager.PERMISSION_GRANTED});
        // No @PermissionResult method has code 103, so the list still holds a single entry.
        Permissions.onRequestPermissionsResult(activity, 103, CAMERA, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of("granted"), activity.calls);
    }

    @Test
    public void deniedReachesTheDeniedMethod() {
        // A rationale is shown for the permission here, so the denial counts as an ordinary one.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        Permissions.onRequestPermissionsResult(activity, 102, CAMERA, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(List.of("denied"), activity.calls);
    }

    @Test
    public void neverAskAgainReachesItsMethodWithTheCode() {
        // A denial with no rationale to show is routed to the never-ask-again method, which
        // receives code 102.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        Permissions.onRequestPermissionsResult(activity, 102, CAMERA, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(List.of("never 102"), activity.calls);
    }
}
