/*
 * Lists what a presenter may ask of its view: the host activity, a loading indicator with a
 * message, two kinds of toast, and a context.
 */
package com.dortatec.business.base;

import android.app.Activity;
import android.content.Context;

public interface MvpView<P extends Presenter> {

    Activity getHostActivity();

    void showLoading(String message);

    void dismissLoading();

    void showToast(String message);

    void showLongToast(String message);

    Context getContext();

}
