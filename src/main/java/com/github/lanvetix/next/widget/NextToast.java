/*
 * Shows a centred Toast with an optional icon and a message. Style maps each factory to an icon
 * drawable, or to 0 for no icon. Every show method ends in showInternal, which builds a Runnable
 * that sets the icon and text and shows the toast. The Runnable runs at once on the main thread
 * and is posted to a main-looper Handler from any other thread.
 */
package com.github.lanvetix.next.widget;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.lanvetix.next.NextResources;

public class NextToast {

    private final Handler handler;
    private final Toast toast;
    private final TextView messageView;
    private final ImageView iconView;
    private final Resources resources;
    private Style style;

    public static NextToast create(Context context) {
        return new NextToast(context, Style.None);
    }

    public static NextToast success(Context context) {
        return new NextToast(context, Style.SUCCESS);
    }

    public static NextToast fail(Context context) {
        return new NextToast(context, Style.FAIL);
    }

    public static NextToast warn(Context context) {
        return new NextToast(context, Style.WARN);
    }

    /**
     * The Handler is bound to the main looper, so posts from any thread run on the UI thread.
     */
    public NextToast(Context context, Style style) {
        this.style = style;
        this.toast = new Toast(context);
        this.resources = context.getResources();
        this.handler = new Handler(Looper.getMainLooper());
        final View view = LayoutInflater.from(context).inflate(NextResources.Layout.next_toast, null);
        toast.setView(view);
        iconView = (ImageView) view.findViewById(NextResources.Id.icon);
        messageView = (TextView) view.findViewById(NextResources.Id.message);
    }

    public void showResource(@StringRes int resId) {
        // Resolves the string first, then shows it with this instance's style icon.
        show(resources.getString(resId));
    }

    public void showWithIcon(@DrawableRes int icon, String message) {
        showInternal(icon, message, Toast.LENGTH_SHORT);
    }

    public void show(String message) {
        showWithIcon(style.resId, message);
    }

    public static enum Style {

        /**
         * 0 makes showInternal hide the icon view.
         */
        None(0),
        SUCCESS(NextResources.Drawable2.next_icon_success),
        FAIL(NextResources.Drawable2.next_icon_fail),
        WARN(NextResources.Drawable2.next_icon_warning);

        private final int resId;

        Style(int res) {
            resId = res;
        }
    }

    private void showInternal(@DrawableRes final int iconRes, final String message, final int duration) {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The icon view's visibility is set on every show, so a reused instance shows or
                // hides the icon to match each call.
                if (iconRes != 0) {
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setImageResource(iconRes);
                } else {
                    iconView.setVisibility(View.GONE);
                }
                // A null or empty message leaves the previous text, so a reused instance shows its
                // earlier message again.
                if (null != message && !TextUtils.isEmpty(message)) {
                    messageView.setText(message);
                }
                toast.setDuration(duration);
                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                toast.show();
            }
        };
        // Toast must be shown on the main thread
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            // From other threads the toast appears later, when the main looper runs the posted
            // Runnable; the captured arguments are final.
            handler.post(runnable);
        }
    }

}
