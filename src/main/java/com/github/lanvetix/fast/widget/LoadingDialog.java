/*
 * A Dialog with the loading style and layout that the back key cannot dismiss. Both setTitle
 * overloads pass their argument to setMessage, so a title call changes the message text instead of
 * a dialog title.
 */
package com.github.lanvetix.fast.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.github.lanvetix.fast.R;

/**
 * Progress dialog with loading style view
 */
public class LoadingDialog extends Dialog {

    private TextView messageView;

    public LoadingDialog(Context context) {
        super(context, R.style.LoadingDialog);
        setContentView(R.layout.ios_loading);
        // setCancelable(false) stops the back key from dismissing the dialog, so it must be closed
        // from code.
        setCancelable(false);
        messageView = (TextView) findViewById(R.id.message);
    }

    /**
     * Redirected because the loading layout has only the message view to show text in.
     */
    @Override
    public void setTitle(int title_id) {
        setMessage(title_id);
    }

    @Override
    public void setTitle(CharSequence title){
        setMessage(title);
    }

    public void setMessage(int text_id) {
        messageView.setText(text_id);
    }

    public void setMessage(CharSequence text) {
        messageView.setText(text);
    }
}
