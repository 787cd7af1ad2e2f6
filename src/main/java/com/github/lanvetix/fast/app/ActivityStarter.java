/*
 * Starts an activity by class through an explicit Intent, which an optional IntentBuilder can fill
 * first. It also applies the library's slide animations after a start or a finish.
 */
package com.github.lanvetix.fast.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.github.lanvetix.fast.R;
import com.github.lanvetix.fast.a.IntentBuilder;

/**
 * <pre>
 * Activity 启动工具：
 *      ActivityStarter.start(activity, Target.class);
 *      ActivityStarter.start(activity, Target.class, intent -> intent.putExtra("id", id));
 *
 * 转场动画：startActivity 之后调用 {@link #startTransition(Activity)}，
 * finish 之后调用 {@link #finishTransition(Activity)}。
 * </pre>
 */
public final class ActivityStarter {

    private ActivityStarter() {
    }

    public static void start(Context context, Class<? extends Activity> target) {
        // Same as passing a null builder: a bare explicit Intent.
        start(context, target, null);
    }

    /**
     * @param builder 在启动前填充 Intent，可为 null
     */
    public static void start(Context context, Class<? extends Activity> target, IntentBuilder builder) {
        Intent intent = new Intent(context, target);
        if (builder != null) {
            // Runs before startActivity, so the extras, flags and data set here travel with the
            // launch.
            builder.build(intent);
        }
        context.startActivity(intent);
    }

    /** 新页面从右侧进入，当前页面向左退出 */
    public static void startTransition(Activity activity) {
        // overridePendingTransition affects only the start or finish just made, hence the required
        // calling order.
        activity.overridePendingTransition(R.anim.fast_start_enter, R.anim.fast_start_exit);
    }

    /** 上一页面从左侧回来，当前页面向右退出 */
    public static void finishTransition(Activity activity) {
        activity.overridePendingTransition(R.anim.fast_finish_enter, R.anim.fast_finish_exit);
    }
}
