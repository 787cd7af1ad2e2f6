/*
 * Tracks the app's activities through lifecycle callbacks on the Application, and starts new
 * activities from the application context. Once register is called, the callbacks keep two pieces
 * of shared state: a list of live activities and the activity that is currently resumed. finishAll
 * and getCurrentActivity read that state, so before register they see an empty list and null.
 */
package com.dortatec.business;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于捕获应用的Activity
 */
public class ActivityTracker {

    private final Application application;
    /**
     * Holds each activity from onActivityCreated until onActivityDestroyed removes it.
     */
    private final List<Activity> activities = new ArrayList<>();
    /**
     * Stays null between one activity's pause and the next one's resume, so callers must handle
     * null.
     */
    private Activity currentActivity = null;

    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks
            = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            activities.add(activity);
        }
        @Override
        public void onActivityStarted(Activity activity) {

        }
        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = activity;
        }
        @Override
        public void onActivityPaused(Activity activity) {
            // Clearing on pause keeps an activity that is leaving the foreground from being
            // reported as current.
            currentActivity = null;
        }
        @Override
        public void onActivityStopped(Activity activity) {

        }
        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }
        @Override
        public void onActivityDestroyed(Activity activity) {
            activities.remove(activity);
        }
    };

    public ActivityTracker(Application application){
        this.application = application;
    }

    /**
     * Tracking starts only here, and activities created earlier are never added to the list.
     */
    public void register(){
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public void startActivity(Class<? extends Activity> clazz){
        startActivityWith(clazz, null);
    }

    /**
     * The builder runs before setFlags, so setFlags replaces any flags the builder put on the
     * intent.
     */
    public void startActivityWith(Class<? extends Activity> clazz, com.github.lanvetix.fast.a.IntentBuilder intentBuilder){
        final Intent intent = new Intent(application, clazz);
        if( intentBuilder != null ){
            intentBuilder.build(intent);
        }
        // Starting an activity from a non-activity context such as the Application requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }

    public void finishAll(){
        // finish() only schedules destruction, so the list shrinks later through
        // onActivityDestroyed, not during this loop.
        for(Activity it : activities){
            it.finish();
        }
    }

    public Activity getCurrentActivity(){
        return currentActivity;
    }
}
