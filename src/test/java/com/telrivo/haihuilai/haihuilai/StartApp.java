/*
 * Runs the launcher under Robolectric and prints the visible text of each screen it reaches.
 * start() waits until the launcher either shows its intro pager or has already started another
 * activity. If the pager appeared, it pages to the end, prints that screen and taps start. It then
 * builds the started activity from the launcher's intent and prints it too.
 */
package com.telrivo.haihuilai.haihuilai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's start (README): the server replacement, then the manifest's launcher under Robolectric,
 * printing what its screen shows. Not part of the test run (its name matches none of surefire's test patterns); run it by name.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("Server replacement at " + server.url());
        Activity a = welcome();
        ViewPager pager = (ViewPager) a.findViewById(R.id.welcome_viewpager);
        // Both conditions are needed because either outcome can happen, and only the pager case
        // needs the paging below.
        waitUntil(() -> pager.getAdapter() != null || shadowOf(a).peekNextStartedActivity() != null);
        if (pager.getAdapter() != null) {
            // The last page index is the count minus one, for example 2 for the three intro pages
            // that StartTest expects.
            pager.setCurrentItem(pager.getAdapter().getCount() - 1);
            idle();
            print(a);
            a.findViewById(R.id.layout_start).performClick();
        }
        Intent next = shadowOf(a).getNextStartedActivity();
        System.out.println("-> " + next.getComponent().getClassName());
        print(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get());
    }

    static void print(Activity a) {
        System.out.println("== " + a.getClass().getSimpleName());
        print(a.getWindow().getDecorView(), "  ");
    }

    /**
     * An invisible view is skipped together with its whole subtree, and indent is passed on
     * unchanged, so the output is one flat list of texts.
     */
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
