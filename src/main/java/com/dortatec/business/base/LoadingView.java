/*
 * Gives MVP views a shared loading dialog and toast helpers. LoadingViewImpl creates the dialog in
 * initDialog or initLoadingView, and subclasses supply getHostActivity, which every display call
 * checks or passes on. showLoading switches to the main thread before touching the dialog. Both
 * showLoading and dismissLoading do nothing while the host is missing or finishing.
 */
package com.dortatec.business.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.github.lanvetix.fast.widget.LoadingDialog;
import com.dortatec.business.supports.BuglyManager;
import com.dortatec.business.supports.ToastUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public interface LoadingView extends MvpView<Presenter> {
    void initLoadingView(View contentView);
    void initDialog(Activity owner);

    abstract class LoadingViewImpl implements LoadingView {
        private LoadingDialog loadingDialog;

        @Override
        public void initDialog(Activity owner) {
            // One of the two initializers must run before showLoading, which does nothing until
            // then. Whichever runs last replaces the dialog.
            loadingDialog = new LoadingDialog(owner);
        }

        @Override
        public void showLoading(String message) {
            Observable.just(message)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            if (getHostActivity() != null && !getHostActivity().isFinishing() && loadingDialog != null) {
                                // An already visible dialog is dismissed and shown again, so it
                                // reappears with the new message.
                                if (loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                loadingDialog.setMessage(s);
                                loadingDialog.show();
                            }

                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            BuglyManager.INSTANCE.reportException(throwable);
                        }
                    });

        }

        public void showToastMessage(String message) {
            ToastUtils.showToast(getHostActivity(), message);
        }


        @Override
        public void dismissLoading() {
            if (getHostActivity() != null && !getHostActivity().isFinishing() && isLoading()) {
                loadingDialog.dismiss();
            }
        }

        @Override
        public void initLoadingView(View contentView) {
            loadingDialog = new LoadingDialog(contentView.getContext());
        }

        /**
         * Toast mapping here: showToast calls showLongToast, showSuccessToast calls
         * showWarningToast, showLongToast calls showErrorToast, and showToastMessage calls
         * showToast.
         */
        @Override
        public void showToast(String message) {
            ToastUtils.showLongToast(getHostActivity(), message);
        }

        public void showSuccessToast(String message) {
            ToastUtils.showWarningToast(getHostActivity(), message);
        }

        @Override
        public void showLongToast(String message) {
            ToastUtils.showErrorToast(getHostActivity(), message);
        }

        @Override
        @Deprecated
        public Context getContext() {
            return getHostActivity();
        }

        /**
         * Dereferences the host activity, so getHostActivity must return non-null.
         */
        public Context getAppContext() {
            return getHostActivity().getApplication();
        }


        public boolean isLoading() {
            return loadingDialog != null && loadingDialog.isShowing();
        }
    }
}
