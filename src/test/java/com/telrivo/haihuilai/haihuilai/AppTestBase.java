package com.telrivo.haihuilai.haihuilai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.ext.tools.HttpTools;
import com.telrivo.haihuilai.haihuilai.Activity.MainApplication;
import com.telrivo.haihuilai.haihuilai.Activity.StartActivity;
import com.telrivo.haihuilai.haihuilai.Activity.UseCameraActivity;
import com.telrivo.haihuilai.haihuilai.Activity.WelcomeActivity;
import com.telrivo.haihuilai.haihuilai.Utils.GoActivityHelper;
import com.telrivo.haihuilai.haihuilai.Utils.SharePrefenceUtil;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;
import com.telrivo.haihuilai.haihuilai.Views.LinePathView;
import com.telrivo.haihuilai.haihuilai.Views.MonthDateView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import stubserver.FakeServer;

/** Starts the server stand-in for each test and points the app's HTTP stand-ins at it; the helpers the tests share. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected FakeServer server;

    @Before
    public void startServer() throws Exception {
        server = new FakeServer().start(0);
        online();
        reset(UserStateUtil.class, "userStateUtil");
        reset(EventBus.class, "defaultInstance");
    }

    @After
    public void stopServer() throws Exception {
        // The app's requests still in flight finish first, so no late answer reaches the next test.
        settle();
        server.stop();
        System.clearProperty("server.url");
    }

    /** Waits (bounded) until the app's HTTP requests in flight have answered, then idles the main looper. */
    protected static void settle() throws Exception {
        Field f = HttpTools.class.getDeclaredField("EXECUTOR");
        f.setAccessible(true);
        ThreadPoolExecutor http = (ThreadPoolExecutor) f.get(null);
        for (int i = 0; i < 1000 && (http.getActiveCount() > 0 || !http.getQueue().isEmpty()); i++) {
            Thread.sleep(10);
        }
        idle();
    }

    /** Idles the main looper until the condition holds (bounded: about 10 s); a condition that throws is not met yet. */
    protected void waitUntil(Callable<Boolean> condition) throws Exception {
        Exception last = null;
        for (int i = 0; i < 1000; i++) {
            idle();
            try {
                if (condition.call()) {
                    return;
                }
            } catch (Exception e) { // a view not filled in yet
                last = e;
            }
            Thread.sleep(10);
        }
        if (last != null) {
            throw last;
        }
        fail("condition not met in time");
    }

    /** The network is down: later requests fail to connect (onError). */
    protected static void offline() {
        System.setProperty("server.url", "http://127.0.0.1:9");
    }

    /** The network is back: requests reach the server stand-in again. */
    protected void online() {
        System.setProperty("server.url", server.url());
    }

    /** The server refuses method+path with a failure status from now on. */
    protected void refuse(String method, String path) {
        server.on(method, path, c -> { throw new FakeServer.Fail("4003", "失败"); });
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- log-in and the server's rows

    /** Stores a logged-in user as the log-in screen does, with the token the server holds. */
    protected void storeLogin(String mobile) {
        com.alibaba.fastjson.JSONObject u = user(mobile);
        com.alibaba.fastjson.JSONObject st = new com.alibaba.fastjson.JSONObject();
        st.put("user_email", u.getString("user_email"));
        st.put("user_token", u.getString("user_token"));
        st.put("user_type", u.getString("user_type"));
        SharePrefenceUtil sp = new SharePrefenceUtil(MainApplication.getInstance());
        sp.save("user_states", st.toJSONString());
        sp.save("haveLogin", true);
        sp.save("isFirstRunWelcome", "login");
    }

    /** Logged in as the log-in screen leaves it, with the review status MainActivity stores. */
    protected void storeLogin(String mobile, String checkStatus) {
        storeLogin(mobile);
        new SharePrefenceUtil(app()).save("check_status", checkStatus);
    }

    /** Logs in on the log-in screen a. */
    protected static Activity login(Activity a, String mobile, String password) {
        type(a, R.id.phone_edt, mobile);
        type(a, R.id.password_edt, password);
        click(a, R.id.login);
        return a;
    }

    protected static Activity login(String mobile, String password) {
        return login(Robolectric.buildActivity(StartActivity.class).setup().get(), mobile, password);
    }

    protected com.alibaba.fastjson.JSONObject user(String mobile) {
        return server.find("users", "mobile", mobile);
    }

    /** The launcher, with the permissions the app asks for granted. */
    protected static Activity welcome() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    }

    // ---- screens

    /** Opens screen c with the intent (or an empty one) pointed at it. */
    protected static <T extends Activity> T open(Class<T> c, Intent intent) {
        Intent i = intent == null ? new Intent() : intent;
        return Robolectric.buildActivity(c, i.setClass(app(), c)).setup().get();
    }

    /** The screen a started last. */
    protected static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    protected static Intent next(Activity a, Class<?> expected) {
        Intent i = next(a);
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    /** The last screen started for a result (waiting for it); forgets the others. */
    protected ShadowActivity.IntentForResult startedForResult() throws Exception {
        waitUntil(() -> shadowOf(MainApplication.getInstance()).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult i = shadowOf(MainApplication.getInstance()).getNextStartedActivityForResult();
        shadowOf(MainApplication.getInstance()).clearNextStartedActivities();
        return i;
    }

    // ---- views

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    protected static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    protected static ListView list(Activity a, int id) {
        return (ListView) a.findViewById(id);
    }

    /** Rows of the list (0 before it has an adapter). */
    protected static int count(Activity a, int id) {
        return list(a, id).getAdapter() == null ? 0 : list(a, id).getAdapter().getCount();
    }

    protected static void clickItem(Activity a, int id, int position) {
        ListView lv = list(a, id);
        lv.performItemClick(null, position, lv.getAdapter().getItemId(position));
    }

    /** Text of a row as its adapter draws it. */
    protected static String row(ListView lv, int position, int textId) {
        View v = lv.getAdapter().getView(position, null, lv);
        return ((TextView) v.findViewById(textId)).getText().toString();
    }

    /** Whether v is, or holds, a TextView showing s. */
    protected static boolean hasText(View v, String s) {
        if (v instanceof TextView) {
            return s.equals(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), s)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The texts of the visible TextViews under v, in order. */
    protected static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    protected static boolean shows(View v, String... s) {
        return texts(v).containsAll(Arrays.asList(s));
    }

    // ---- dialogs

    /** The latest dialog made by DialogHelper; its button with the given id is pressed. */
    protected static void press(int button) {
        ShadowDialog.getLatestDialog().getWindow().findViewById(button).performClick();
    }

    protected static void sure() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
    }

    protected static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.tv_title)).getText().toString();
    }

    /** Picks 拍照 or 相册 in the photo dialog. */
    protected static void chooseInDialog(Activity a, String button) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        if ("拍照".equals(button)) {
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        }
        idle();
    }

    /** Picks a date (month 1-12) in the date picker that a tap on the view opens. */
    protected void pickDate(Activity a, int view, int year, int month, int day) throws Exception {
        click(a, view);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog && ShadowDialog.getLatestDialog().isShowing());
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(year, month - 1, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !d.isShowing());
    }

    // ---- the device's part

    /** A finger tap on a day of the month the MonthDateView shows. */
    protected static void tapDay(MonthDateView v, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(v.getmSelYear(), v.getmSelMonth() - 1, 1);
        int index = day + c.get(Calendar.DAY_OF_WEEK) - 2;
        int col = v.getWidth() / 7, row = v.getHeight() / 6;
        float x = col * (index % 7) + col / 2f, y = row * (index / 7) + row / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Draws a stroke on the signature pad with finger events, then saves. */
    protected static void signAndSave(Activity landscape) {
        LinePathView pad = (LinePathView) landscape.findViewById(R.id.view);
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 90, 30, 0));
        click(landscape, R.id.save);
    }

    /** Mounted storage with a DCIM folder, and the media scanner. */
    protected static void camera() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(Environment.getExternalStorageDirectory(), "DCIM").mkdirs();
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
    }

    /** A photo file as the camera or gallery leaves it. */
    protected static File photo() throws Exception {
        File f = new File(app().getCacheDir(), "pic" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        new File(Environment.getExternalStorageDirectory(), "DCIM").mkdirs();
        return f;
    }

    /** Taps a photo frame and picks 拍照; returns the request for UseCameraActivity. */
    protected Intent openCamera(Activity screen, int frame) throws Exception {
        click(screen, frame);
        chooseInDialog(screen, "拍照");
        ShadowActivity.IntentForResult toCamera = startedForResult();
        assertEquals(GoActivityHelper.TO_TAKE_PHOTO, toCamera.requestCode);
        assertEquals(UseCameraActivity.class.getName(), toCamera.intent.getComponent().getClassName());
        return toCamera.intent;
    }

    /** Plays the device camera for the ACTION_IMAGE_CAPTURE the activity started: a photo where it asked. */
    protected void capture(Activity a) throws Exception {
        Intent capture = startedForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        File out = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        out.getParentFile().mkdirs();
        Files.copy(photo().toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
    }

    /** Taps a photo frame, picks 拍照 and plays the camera's part for UseCameraActivity. */
    protected void takePhoto(Activity screen, int frame) throws Exception {
        Intent toCamera = openCamera(screen, frame);
        Activity camera = Robolectric.buildActivity(UseCameraActivity.class, toCamera).setup().get();
        capture(camera);
        assertTrue(camera.isFinishing());
        shadowOf(screen).receiveResult(toCamera, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
    }

    /** A plain file where the DCIM folder should be: the screens' photo copies can't be written. */
    protected static void dcimUnwritable() throws Exception {
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dcim.mkdirs();
        for (File f : dcim.listFiles()) {
            f.delete();
        }
        assertTrue(dcim.delete() && dcim.createNewFile());
    }

    /** Plays the gallery's part for the ACTION_PICK the activity started. */
    protected void pickFromGallery(Activity a) throws Exception {
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent pick = next(a);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
    }

    /** A device content provider that answers nothing; the stand-ins override what they are asked. */
    public static class DeviceProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The device's media scanner, which a file:// camera output goes through: answers with the file. */
    public static class MediaScanner extends DeviceProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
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
