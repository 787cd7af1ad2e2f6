/*
 * View contract that adds show and hide splash calls to LoadingView, with an empty abstract base
 * built on LoadingViewImpl.
 */
package com.dortatec.business.splash;

import com.dortatec.business.base.LoadingView;

public interface SplashView extends LoadingView {

    void showSplash();

    void hideSplash();

    abstract class SplashViewImpl extends LoadingViewImpl implements SplashView {

    }
}
