/*
 * Starts an Activity by class through an explicit Intent built from the wrapped Context.
 */
package com.github.lanvetix.next.intent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * <pre>
 * Activity 启动器，通过链式调用创建Intent并启动Activity
 *
 * 使用方式：
 *      ActivityLauncher.create(activity).start(ActivityTarget.class);
 *
 * 其它：
 *  1. 只适用于简单Activity启动，并不包括Intent隐式调用
 *
 * </pre>
 */
public class ActivityLauncher {

    private final Context context;

    public static ActivityLauncher create(Context ctx) {
        return new ActivityLauncher(ctx);
    }

    /**
     * Private, so create is the only way to obtain a launcher.
     */
    private ActivityLauncher(Context context) {
        this.context = context;
    }

    public void start(Class<? extends Activity> target){
        Intent intent = new Intent(context, target);
        // The Intent carries only the component, with no extras or flags.
        context.startActivity(intent);
    }


}
