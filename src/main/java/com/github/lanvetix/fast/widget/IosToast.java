/*
 * Shows a short, centred Toast with a custom tip view, and cancels whichever toast any instance
 * showed before it. A static weak reference records the most recent toast; display cancels that
 * toast, records its own, sets the text and shows it. show is another name for display.
 */
package com.github.lanvetix.fast.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.github.lanvetix.fast.R;

import java.lang.ref.WeakReference;

/**
 * IOS风格的 Toast 弹出窗口
 *
 * <br/>
 * 特点：
 *  1.自动取消上一个未消失的Toast
 *  2.使用方式更加链式调用
 */
public class IosToast {

    private final Toast toast;
    private final TextView tipView;

    /**
     * Shared by every instance and tracks only the most recently shown toast. The weak
     * reference does not keep that toast alive.
     */
    private static WeakReference<Toast> lastToast;

    public static IosToast create(Context context){
        return new IosToast(context);
    }

    public IosToast(Context context) {
        View toastView = LayoutInflater.from(context).inflate(R.layout.ios_toast, null);
        this.toast = new Toast(context);
        this.tipView = (TextView) toastView.findViewById(R.id.tip);
        this.toast.setView(toastView);
        this.toast.setGravity(Gravity.CENTER, 0, 0);
    }

    private void cancelPrevious(){
        if(lastToast != null){
            Toast previous = lastToast.get();
            // A toast is not cancelled when it is this instance's own, so showing the same
            // instance again does not cancel the toast it is about to show.
            if(previous != null && previous != toast){
                previous.cancel();
            }
        }
    }

    public void show(String tip){
        display(tip);
    }

    public void display(String tip){
        cancelPrevious();
        // Recorded only after cancelPrevious has read the earlier toast; doing it first would make
        // the check see this toast instead.
        lastToast = new WeakReference<Toast>(toast);
        this.tipView.setText(tip);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
    
}
