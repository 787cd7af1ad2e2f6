/*
 * Common base for the app's activities. In onCreate it creates a GenericActionBar, which then
 * follows every title change. It also starts Tencent MTA statistics and reports pause and resume
 * to them. Activities annotated with EventTargetMarker are registered on the event bus for their
 * lifetime. The status bar is tinted whenever a layout is set, and finish plays a transition
 * unless told to skip it. Subclasses must call super.onCreate before using the title bar helpers.
 */
package com.dortatec.business.base;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.dortatec.business.R;
import com.dortatec.business.eventbus.EventBusHelper;
import com.dortatec.business.eventbus.EventTargetMarker;
import com.dortatec.business.widget.GenericActionBar;
import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;

public abstract class BaseActivity extends AppCompatActivity {
    private GenericActionBar titleBar2;
    protected boolean skipFinishHook=false;


    protected void setSkipFinishHook(boolean skip){
        skipFinishHook = skip;
    }

    /**
     * titleBar2 is null until super.onCreate has run. The button closes the screen through finish,
     * so the finish transition applies to it.
     */
    protected void showBackIcon() {
        titleBar2.setLeftButton(R.mipmap.icon_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 使用白色的返回箭头
     */
    protected void showWhiteBackIcon() {
        titleBar2.applyLightStyle();
        titleBar2.setLeftButton(R.mipmap.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected GenericActionBar getTitleBar() {
        return titleBar2;
    }

    protected void showTitleBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().show();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // A subclass can call setSkipFinishHook(true) before finish to leave out the
        // ActivityStarter finish transition.
        if (!skipFinishHook) {
            com.github.lanvetix.fast.app.ActivityStarter.finishTransition(this);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar2 = new GenericActionBar(this);

        // 腾讯移动分析
        // 开启debug后会有logcat日志
        StatConfig.setDebugEnable(true);
        // An MtaSDkException thrown here is caught and ignored, so activity creation carries on
        // without statistics.
        try {
            StatService.trackCustomBeginEvent(this, "onCreate", "");
            StatService.startStatService(this, "MTA_APP_KEY", "3.1.4");
        } catch (MtaSDkException ex) {
        }

        // getClass() returns the runtime subclass, so the annotation must be on the concrete
        // activity. onDestroy repeats the same check, which keeps register and unregister paired.
        if (getClass().isAnnotationPresent(EventTargetMarker.class)) {
            EventBusHelper.register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (getClass().isAnnotationPresent(EventTargetMarker.class)) {
            EventBusHelper.unregister(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Forwards every title change, including setTitle with a resource id, to the custom bar.
        titleBar2.setTitle(title);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        int color = ResourcesCompat.getColor(getResources(), R.color.ThemeColor, getTheme());
        com.githang.statusbar.StatusBarCompat.setStatusBarColor(this, color);
    }

}
