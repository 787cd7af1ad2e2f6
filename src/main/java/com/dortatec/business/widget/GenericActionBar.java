package com.dortatec.business.widget;

import android.graphics.drawable.ColorDrawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortatec.business.R;

/**
 * The activity's title bar: a back/left icon, a centred title and, on the right, either an icon or
 * a text action. It replaces the content of the activity's support action bar; where the theme
 * gives the activity no action bar the views still exist, but nothing shows them.
 */
public class GenericActionBar {

    @Nullable
    private final ActionBar actionBar;
    private final View customView;
    private final ImageView leftButton;
    private final TextView titleText;
    private final ImageView rightButton;
    private final TextView rightAction;

    public GenericActionBar(AppCompatActivity activity) {
        actionBar = activity.getSupportActionBar();
        customView = LayoutInflater.from(activity).inflate(R.layout.action_bar_generic, null);
        leftButton = customView.findViewById(R.id.action_bar_left);
        titleText = customView.findViewById(R.id.action_bar_title);
        rightButton = customView.findViewById(R.id.action_bar_right_icon);
        rightAction = customView.findViewById(R.id.action_bar_right_text);
        titleText.setText(activity.getTitle());

        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(customView, new ActionBar.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The toolbar keeps a start inset for its own title; the custom view spans it all.
            ViewParent parent = customView.getParent();
            if (parent instanceof Toolbar) {
                ((Toolbar) parent).setContentInsetsAbsolute(0, 0);
            }
        }
    }

    @Nullable
    public ActionBar getActionBar() {
        return actionBar;
    }

    public View getCustomView() {
        return customView;
    }

    public TextView getTitleText() {
        return titleText;
    }

    public TextView getRightAction() {
        return rightAction;
    }

    public void setTitle(CharSequence title) {
        titleText.setText(title);
    }

    public void setLeftButton(@DrawableRes int icon, View.OnClickListener listener) {
        leftButton.setImageResource(icon);
        leftButton.setOnClickListener(listener);
        leftButton.setVisibility(View.VISIBLE);
    }

    /** Shows an icon on the right in place of the text action. */
    public void setRightButton(@DrawableRes int icon, View.OnClickListener listener) {
        rightButton.setImageResource(icon);
        rightButton.setOnClickListener(listener);
        rightButton.setVisibility(View.VISIBLE);
        rightAction.setVisibility(View.GONE);
    }

    /** Shows a text action on the right in place of the icon. */
    public void setRightText(@StringRes int text, View.OnClickListener listener) {
        rightAction.setText(text);
        rightAction.setOnClickListener(listener);
        rightAction.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.GONE);
    }

    /** White texts on the theme colour, for screens whose bar takes the theme colour. */
    public void applyLightStyle() {
        int themeColor = ContextCompat.getColor(customView.getContext(), R.color.ThemeColor);
        int white = ContextCompat.getColor(customView.getContext(), android.R.color.white);
        customView.setBackgroundColor(themeColor);
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(themeColor));
        }
        titleText.setTextColor(white);
        rightAction.setTextColor(white);
    }
}
