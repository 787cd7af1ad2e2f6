/*
 * Runs the runtime-permission flow for an activity and reports the outcome by reflection. request
 * asks the system only for what is missing. onRequestPermissionsResult, called back from the
 * activity, splits the answer: a full grant runs dispatchGranted, while a denial builds an
 * executor that a RationaleCallback activity may take over, else it is cancelled. Both dispatch
 * methods find annotated methods through methods and call them through invoke.
 */
package com.dortatec.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.dortatec.permission.annotation.NeverAskAgain;
import com.dortatec.permission.annotation.OnNeverAskAgain;
import com.dortatec.permission.annotation.OnPermissionDenied;
import com.dortatec.permission.annotation.OnPermissionResult;
import com.dortatec.permission.annotation.PermissionDenied;
import com.dortatec.permission.annotation.PermissionResult;
import com.dortatec.permission.callback.RationaleCallback;
import com.dortatec.permission.executor.PermissionExecutor;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Asks for runtime permissions and reports the result to the asking activity's annotated
 * methods: {@link PermissionResult} / {@link OnPermissionResult} with the request code when all
 * are granted, {@link PermissionDenied} / {@link OnPermissionDenied} when one is denied, and
 * {@link NeverAskAgain} / {@link OnNeverAskAgain} when one is denied for good. An activity that
 * is a {@link RationaleCallback} is asked first whether it takes a denial over.
 */
public class Permissions {

    /**
     * Asks for those of the permissions that are not granted yet; when all are granted already,
     * the granted result is reported at once.
     */
    public static void request(Activity activity, int requestCode, String[]... permissions) {
        List<String> missing = new ArrayList<>();
        // Flattens all groups and keeps each ungranted permission once: for {CAMERA, STORAGE} and
        // {CAMERA}, with STORAGE granted, only CAMERA is asked for.
        for (String[] group : permissions) {
            for (String permission : group) {
                if (!missing.contains(permission) && !EasyPermission.hasPermissions(activity, new String[]{permission})) {
                    missing.add(permission);
                }
            }
        }
        if (missing.isEmpty()) {
            // With nothing to ask, no system dialog appears and the granted methods run before
            // request returns.
            dispatchGranted(activity, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
    }

    /**
     * To be called from the activity's onRequestPermissionsResult.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // The system delivers empty arrays when the request was interrupted; nothing is reported
        // then.
        if (permissions.length == 0) {
            return;
        }
        List<String> denied = new ArrayList<>();
        boolean never = false;
        for (int i = 0; i < permissions.length; i++) {
            // A permission with no matching grant result counts as denied.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
                // After a denial, having no rationale to show is read as never-ask-again, and one
                // such permission marks the whole result: CAMERA denied with a rationale plus
                // MICROPHONE denied without one gives never = true.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    never = true;
                }
            }
        }
        if (denied.isEmpty()) {
            dispatchGranted(activity, requestCode);
            return;
        }
        String[] deniedArray = denied.toArray(new String[0]);
        PermissionExecutor executor = new PermissionExecutor(activity, requestCode, deniedArray, never);
        // Without a RationaleCallback, or when it returns false, the executor's cancel() runs at
        // once; when it returns true, the activity is left to call the executor itself.
        if (!(activity instanceof RationaleCallback)
                || !((RationaleCallback) activity).shouldHandlePermission(executor, requestCode, deniedArray, never)) {
            executor.cancel();
        }
    }

    public static void dispatchGranted(Object target, int requestCode) {
        for (Method method : methods(target.getClass())) {
            PermissionResult result = method.getAnnotation(PermissionResult.class);
            OnPermissionResult onResult = method.getAnnotation(OnPermissionResult.class);
            // Only methods whose annotation carries this request code run, and every such method
            // runs.
            if ((result != null && result.requestCode() == requestCode)
                    || (onResult != null && onResult.value() == requestCode)) {
                invoke(target, method, requestCode);
            }
        }
    }

    public static void dispatchDenied(Object target, int requestCode, boolean never) {
        // A permanent denial runs only the never-ask-again pair, not the denied pair. No request
        // code is matched here: each method carrying one of the two annotations runs.
        Class<? extends Annotation> first = never ? NeverAskAgain.class : PermissionDenied.class;
        Class<? extends Annotation> second = never ? OnNeverAskAgain.class : OnPermissionDenied.class;
        for (Method method : methods(target.getClass())) {
            if (method.isAnnotationPresent(first) || method.isAnnotationPresent(second)) {
                invoke(target, method, requestCode);
            }
        }
    }

    /**
     * The methods of the class and its superclasses, an overridden one only once.
     */
    private static List<Method> methods(Class<?> type) {
        List<Method> methods = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        // Stops at Activity and Object, so only the app's own classes are scanned.
        for (Class<?> c = type; c != null && c != Activity.class && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                String key = method.getName() + java.util.Arrays.toString(method.getParameterTypes());
                // Subclasses come first, so an overriding method is kept and the superclass method
                // with the same name and parameter types is skipped.
                if (seen.add(key)) {
                    methods.add(method);
                }
            }
        }
        return methods;
    }

    private static void invoke(Object target, Method method, int requestCode) {
        try {
            method.setAccessible(true);
            // A one-parameter method gets the request code; any other is called with no arguments.
            if (method.getParameterTypes().length == 1) {
                method.invoke(target, requestCode);
            } else {
                method.invoke(target);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            // A RuntimeException from the handler is rethrown as it is; checked exceptions and
            // errors are wrapped in IllegalStateException.
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IllegalStateException(cause);
        }
    }
}
