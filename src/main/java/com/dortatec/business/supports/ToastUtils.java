/*
 * Shows toasts through NextToast in several styles and does nothing when the activity is null or
 * finishing, or when the message is null.
 */
package com.dortatec.business.supports;

import android.app.Activity;
import android.support.annotation.StringRes;

import com.github.lanvetix.next.widget.NextToast;

public final class ToastUtils {

  /**
   * This single instance exists so the static methods can call the private isActivityAlive.
   */
  public static final ToastUtils INSTANCE = new ToastUtils();

  private ToastUtils() {
  }

  /**
   * Resolves the string resource with getString2 and passes the text to the warning style.
   */
  public static final void showToast(Activity activity, @StringRes int res) {
    showWarningToast(activity, AndroidUtilsKt.getString2(res));
  }

  public static final void showToast(Activity activity, String message) {
    if (INSTANCE.isActivityAlive(activity) && message != null) {
      NextToast.success(activity).show(message);
    }
  }

  private final boolean isActivityAlive(Activity activity) {
    // A finishing activity is skipped so that no toast is shown for a screen that is closing.
    return activity != null && !activity.isFinishing();
  }

  /**
   * Resolves the string resource and passes the text to showErrorToast, which uses
   * NextToast.create.
   */
  public static final void showLongToast(Activity activity, @StringRes int res) {
    showErrorToast(activity, AndroidUtilsKt.getString2(res));
  }

  public static final void showLongToast(Activity activity, String message) {
    if (INSTANCE.isActivityAlive(activity) && message != null) {
      NextToast.fail(activity).show(message);
    }
  }

  public static final void showWarningToast(Activity activity, String message) {
    if (INSTANCE.isActivityAlive(activity) && message != null) {
      NextToast.warn(activity).show(message);
    }
  }

  public static final void showErrorToast(Activity activity, String message) {
    if (INSTANCE.isActivityAlive(activity) && message != null) {
      NextToast.create(activity).show(message);
    }
  }
}
