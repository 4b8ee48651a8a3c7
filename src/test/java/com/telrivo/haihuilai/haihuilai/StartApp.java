package com.telrivo.haihuilai.haihuilai;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrivo.haihuilai.haihuilai.Activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's start (README): the server replacement, then the manifest's launcher under Robolectric,
 * printing what its screen shows. Not part of the test run (its name matches none of surefire's test patterns); run it by name.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        System.out.println("Server replacement at " + server.url());
        ActivityController<WelcomeActivity> c = Robolectric.buildActivity(WelcomeActivity.class).setup();
        Activity a = c.get();
        waitUntil(() -> a.findViewById(R.id.layout_photo_tips).getVisibility() == View.VISIBLE
                || shadowOf(a).peekNextStartedActivity() != null);
        print(a);
        Intent next = shadowOf(a).getNextStartedActivity();
        if (next != null) {
            System.out.println("-> " + next.getComponent().getClassName());
        }
    }

    static void print(Activity a) {
        System.out.println("== " + a.getClass().getSimpleName());
        print(a.getWindow().getDecorView(), "  ");
    }

    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent);
            }
        }
    }
}
