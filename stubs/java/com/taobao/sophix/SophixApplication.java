// Stand-in for Sophix hot-fix (com.taobao.sophix, not on Maven Central): the Application that the
// manifest names. It loads patches before the real Application starts, then hands the process
// over to the class that @SophixEntry names on a class nested in its subclass: it creates that
// Application, attaches it to its own base context, makes it the application that the runtime
// hands out, and runs its onCreate after its own. As the SDK does on a device, the hand-over sets
// the runtime's fields by reflection: LoadedApk.mApplication, ActivityThread.mInitialApplication,
// the list of activity lifecycle callbacks (shared, so both applications hear the activities) and,
// before each activity's onCreate, Activity.mApplication.
package com.taobao.sophix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SophixApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        final Application entry = createEntry();
        Object loadedApk = get(Application.class, this, "mLoadedApk");
        set(loadedApk.getClass(), loadedApk, "mApplication", entry);
        Object activityThread = get(getBaseContext().getClass(), getBaseContext(), "mMainThread");
        set(activityThread.getClass(), activityThread, "mInitialApplication", entry);
        set(Application.class, entry, "mActivityLifecycleCallbacks",
                get(Application.class, this, "mActivityLifecycleCallbacks"));
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
                set(Activity.class, activity, "mApplication", entry);
            }
            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityResumed(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
        entry.onCreate();
    }

    /** Creates the @SophixEntry Application and attaches it to this one's base context. */
    private Application createEntry() {
        for (Class<?> nested : getClass().getDeclaredClasses()) {
            SophixEntry named = nested.getAnnotation(SophixEntry.class);
            if (named == null) {
                continue;
            }
            try {
                Application entry = (Application) named.value().getDeclaredConstructor().newInstance();
                Method attach = Application.class.getDeclaredMethod("attach", Context.class);
                attach.setAccessible(true);
                attach.invoke(entry, getBaseContext());
                return entry;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("can't create " + named.value().getName(), e);
            }
        }
        throw new IllegalStateException("no @SophixEntry class in " + getClass().getName());
    }

    private static Object get(Class<?> type, Object owner, String name) {
        try {
            return field(type, name).get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Class<?> type, Object owner, String name, Object value) {
        try {
            field(type, name).set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
