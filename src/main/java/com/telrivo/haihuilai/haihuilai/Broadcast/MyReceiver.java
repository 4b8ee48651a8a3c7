/*
 * Logs the action of each broadcast it receives. Only for the notification-opened action does it
 * start the app's launch activity.
 */
package com.telrivo.haihuilai.haihuilai.Broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 极光推送广播: logs what arrives; opening a notification brings the app to the front.
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "MyReceiver";
    /**
     * Incoming intents are matched against this exact action string; every other action is only
     * logged.
     */
    private static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    public MyReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive: " + intent.getAction());
        if (ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a receiver's context,
            // which is not an activity. RESET_TASK_IF_NEEDED asks the system to reset an existing
            // task as it is brought to the front.
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(launch);
        }
    }
}
