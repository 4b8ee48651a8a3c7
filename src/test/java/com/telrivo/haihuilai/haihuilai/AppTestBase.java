package com.telrivo.haihuilai.haihuilai;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.telrivo.haihuilai.haihuilai.Activity.MainApplication;
import com.telrivo.haihuilai.haihuilai.Utils.SharePrefenceUtil;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stubserver.FakeServer;

/** Starts the server stand-in for each test and points the app's HTTP stand-ins at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected FakeServer server;

    @Before
    public void startServer() throws Exception {
        server = new FakeServer().start(0);
        System.setProperty("server.url", server.url());
        reset(UserStateUtil.class, "userStateUtil");
        reset(EventBus.class, "defaultInstance");
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("server.url");
    }

    /** Idles the main looper until the condition holds (bounded: about 10 s). */
    protected void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not met in time");
    }

    /** Stores a logged-in user as the log-in screen does, with the token the server holds. */
    protected void storeLogin(String mobile) {
        com.alibaba.fastjson.JSONObject u = server.find("users", "mobile", mobile);
        com.alibaba.fastjson.JSONObject st = new com.alibaba.fastjson.JSONObject();
        st.put("user_email", u.getString("user_email"));
        st.put("user_token", u.getString("user_token"));
        st.put("user_type", u.getString("user_type"));
        SharePrefenceUtil sp = new SharePrefenceUtil(MainApplication.getInstance());
        sp.save("user_states", st.toJSONString());
        sp.save("haveLogin", true);
        sp.save("isFirstRunWelcome", "login");
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
    }

    protected static void reset(Class<?> c, String field) throws Exception {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    protected static Context app() {
        return MainApplication.getInstance();
    }
}
