/*
 * Builds its whole layout in code: a progress spinner above a 14sp line of text, centred in a
 * frame that matches its parent and starts hidden.
 */
package com.telrivo.haihuilai.baselibary.chengframe;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Loading indicator that fills view_container: a spinner with a short text under it.
 * showState(STATE_LOADING, msg) shows it (msg null = default text), showState(STATE_HIDE, msg) hides it.
 */
public class LoadingView extends FrameLayout {
    public static final int STATE_HIDE = 0;
    public static final int STATE_LOADING = 1;
    private static final String DEFAULT_MSG = "加载中...";

    private ProgressBar progressBar;
    private TextView tv_msg;

    public LoadingView(Context context) {
        super(context);
        // Match-parent layout params let the view cover its whole parent once it is added, so the
        // touch-swallowing below reaches every spot.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Swallows touches so the screen below cannot be used while loading.
        setClickable(true);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        progressBar = new ProgressBar(context);
        content.addView(progressBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv_msg = new TextView(context);
        tv_msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv_msg.setText(DEFAULT_MSG);
        content.addView(tv_msg, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Wrap-content size with CENTER gravity keeps the spinner and the text together in the
        // middle of the full-size frame.
        addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Stays hidden until showState is called with STATE_LOADING.
        setVisibility(GONE);
    }

    /**
     * Any state other than STATE_LOADING hides the view, not only STATE_HIDE.
     */
    public void showState(int state, String msg) {
        if (state == STATE_LOADING) {
            // An empty string is treated like null and brings back the default text. The text
            // changes only when showing, so hiding keeps the last message.
            tv_msg.setText(TextUtils.isEmpty(msg) ? DEFAULT_MSG : msg);
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }
}
