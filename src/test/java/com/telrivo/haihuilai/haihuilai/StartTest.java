package com.telrivo.haihuilai.haihuilai;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.telrivo.haihuilai.haihuilai.Activity.MainActivity;
import com.telrivo.haihuilai.haihuilai.Activity.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTestBase {

    private Activity login(String mobile, String password) throws Exception {
        Activity a = Robolectric.buildActivity(StartActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.phone_edt)).setText(mobile);
        ((EditText) a.findViewById(R.id.password_edt)).setText(password);
        click(a, R.id.login);
        return a;
    }

    @Test
    public void logInOpensHome() throws Exception {
        Activity a = login("13800000001", "fleet123");
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsServerError() throws Exception {
        login("13800000001", "nope");
        waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
    }
}
