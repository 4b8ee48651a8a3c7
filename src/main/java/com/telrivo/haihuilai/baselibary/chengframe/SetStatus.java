/*
 * Colours the status bar for an activity, choosing one of two paths by API level. The one-argument
 * call resolves the light_blue resource and passes it on to the two-argument call, which does all
 * the work.
 */
package com.telrivo.haihuilai.baselibary.chengframe;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.telrivo.haihuilai.baselibary.R;

/**
 * Status-bar colouring. API 21+ colours the bar itself; on API 19-20 (translucent status, set by
 * BaseActivity) a coloured view of the bar's height is laid over the top of the window.
 */
public final class SetStatus {
    /**
     * Tag used to find the overlay again, so repeated calls recolour one view instead of stacking
     * new ones.
     */
    private static final String TAG_STATUS_VIEW = "SetStatus.statusView";

    private SetStatus() {
    }

    /**
     * Colours the bar like the title bars (light_blue).
     */
    public static void compat(Activity activity) {
        compat(activity, activity.getResources().getColor(R.color.light_blue));
    }

    public static void compat(Activity activity, int color) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Translucent status has to be cleared and system-bar background drawing enabled, or
            // setStatusBarColor shows no visible colour.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewGroup decorView = (ViewGroup) window.getDecorView();
            View statusView = decorView.findViewWithTag(TAG_STATUS_VIEW);
            if (statusView == null) {
                statusView = new View(activity);
                statusView.setTag(TAG_STATUS_VIEW);
                decorView.addView(statusView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity)));
            }
            // Runs for both a new overlay and a reused one, so a later call with another colour
            // repaints it.
            statusView.setBackgroundColor(color);
        }
    }

    private static int getStatusBarHeight(Activity activity) {
        // Reads the platform's own dimension by name. If the name is not found, the overlay gets
        // height 0 and stays invisible.
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
    }
}
