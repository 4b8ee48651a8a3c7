/*
 * Tests the launcher and log-in screens against the server object from AppTestBase, whose tables
 * the tests change before launching the app. Each test builds activities with Robolectric and
 * drives them through base-class helpers such as click, type, login, sure, offline and online. It
 * then checks toasts, dialog texts or the class of the next started intent. waitUntil polls for
 * results that arrive asynchronously from the network. Each started intent can be read only once,
 * because getNextStartedActivity removes it from the shadow's queue.
 */
package com.telrivo.haihuilai.haihuilai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.telrivo.haihuilai.haihuilai.Activity.CheckActivity;
import com.telrivo.haihuilai.haihuilai.Activity.ChooseCountryActivity;
import com.telrivo.haihuilai.haihuilai.Activity.EditPasswordActivity;
import com.telrivo.haihuilai.haihuilai.Activity.LoginActivity;
import com.telrivo.haihuilai.haihuilai.Activity.MainActivity;
import com.telrivo.haihuilai.haihuilai.Activity.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The launcher, log-in, password reset and the review status page. */
public class StartTest extends AppTestBase {

    /**
     * Waits with peek, which leaves the queue as it is, then takes the intent with get, so a later
     * call sees only activities started after this one.
     */
    private String nextStarted(Activity a) throws Exception {
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstRunShowsIntroThenLogIn() throws Exception {
        Activity a = welcome();
        ViewPager pager = (ViewPager) a.findViewById(R.id.welcome_viewpager);
        waitUntil(() -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
        // Item 2 is the last of the three pages, where the start layout is clicked.
        pager.setCurrentItem(2);
        idle();
        click(a, R.id.layout_start);
        assertEquals(StartActivity.class.getName(), nextStarted(a));
    }

    @Test
    public void storedUserGoesHomeOrToReviewPage() throws Exception {
        // The first stored mobile reaches MainActivity. The second reaches the review page with a
        // check_result extra that mentions being inactive.
        storeLogin("13800000001");
        assertEquals(MainActivity.class.getName(), nextStarted(welcome()));
        storeLogin("13800000005");
        Activity a = welcome();
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        // The intent is read here directly rather than through nextStarted, because its extras are
        // checked too.
        Intent check = shadowOf(a).getNextStartedActivity();
        assertEquals(CheckActivity.class.getName(), check.getComponent().getClassName());
        assertTrue(check.getStringExtra("check_result").contains("inactive"));
    }

    @Test
    public void newerVersionDownloadsWithProgress() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The server's version record is marked as an update to 1.1.0, so the launcher opens the
        // update dialog.
        server.db.getJSONObject("app_version").put("update", true);
        server.db.getJSONObject("app_version").put("version_name", "1.1.0");
        Activity a = welcome();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本，是否更新？", text(update, R.id.app_update_title));
        update.findViewById(R.id.btn_ok).performClick();
        // A progress bar at 100 in a dialog other than the update dialog shows that the download
        // finished.
        waitUntil(() -> ShadowDialog.getLatestDialog() != update
                && ((ProgressBar) ShadowDialog.getLatestDialog().findViewById(R.id.progress)).getProgress() == 100);
        // the stand-in's file is no signed package of this app, so the code refuses to install it
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_title) != null
                && "安装包下载失败,请重新下载。".equals(text(ShadowDialog.getLatestDialog(), R.id.tv_title)));
        // The failed install starts no activity.
        assertNull(shadowOf(a).getNextStartedActivity());
        // downloading again with the network gone fails too, and says so
        Dialog refused = ShadowDialog.getLatestDialog();
        offline();
        sure();
        // Comparing against refused makes sure this is a fresh failure dialog and not the earlier
        // one, which already shows the same text.
        waitUntil(() -> ShadowDialog.getLatestDialog() != refused
                && "安装包下载失败,请重新下载。".equals(text(ShadowDialog.getLatestDialog(), R.id.tv_title)));
    }

    @Test
    public void launcherOfflineOffersRetry() throws Exception {
        offline();
        Activity a = welcome();
        waitUntil(() -> ShadowDialog.getLatestDialog().isShowing());
        assertEquals("服务器出小差了", text(ShadowDialog.getLatestDialog(), R.id.tv_window));
        // The network comes back before sure() confirms the retry, so the retry gets through and
        // the intro pager loads.
        online();
        sure();
        ViewPager pager = (ViewPager) a.findViewById(R.id.welcome_viewpager);
        waitUntil(() -> pager.getAdapter() != null);

        storeLogin("13800000001");
        offline();
        Activity b = welcome();
        waitUntil(() -> ShadowDialog.getLatestDialog().isShowing());
        online();
        sure();
        assertEquals(MainActivity.class.getName(), nextStarted(b));
    }

    @Test
    public void logInWithChosenCountry() throws Exception {
        // The user's stored country code is set to 66, the value the picker should hand back
        // below.
        server.find("users", "mobile", "13800000002").put("country_code", "66");
        Activity a = Robolectric.buildActivity(StartActivity.class).setup().get();
        click(a, R.id.country_val);
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(ChooseCountryActivity.class.getName(), pick.getComponent().getClassName());
        // The picker is built from the intent the log-in screen sent, so it gets the same extras.
        Activity countries = Robolectric.buildActivity(ChooseCountryActivity.class, pick).setup().get();
        ListView list = (ListView) countries.findViewById(R.id.country_list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertTrue(cachedCountriesHold(countries, "泰国"));
        // Each row of the outer list holds an inner list. Row 0 is inflated fresh (null
        // convertView), and position 2 of its inner list is clicked.
        ListView inner = (ListView) list.getAdapter().getView(0, null, list).findViewById(R.id.country_detail_list);
        inner.performItemClick(null, 2, 2);
        // Robolectric does not link the two activities, so the picker's result code and intent are
        // handed back to the log-in screen by hand.
        shadowOf(a).receiveResult(pick, shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());
        assertEquals("66", text(a, R.id.country_val));
        assertEquals(MainActivity.class.getName(), nextStarted(login(a, "13800000002", "guide123")));
    }

    private static boolean cachedCountriesHold(Activity a, String s) {
        return com.telrivo.haihuilai.haihuilai.Utils.ACache.get(a).getAsString("country_list").contains(s);
    }

    @Test
    public void logInErrors() throws Exception {
        // An empty password gives its toast at once, with no wait. A wrong one needs the server's
        // answer, so the check after it polls.
        login("13800000001", "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        login("13800000001", "nope");
        waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pendingUserLogsInToReviewPage() throws Exception {
        // 13800000003 reaches MainActivity, while 13800000005 is sent to the review page.
        assertEquals(MainActivity.class.getName(), nextStarted(login("13800000003", "wait123")));
        assertEquals(CheckActivity.class.getName(), nextStarted(login("13800000005", "stop123")));
    }

    @Test
    public void resetPassword() throws Exception {
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        click(start, R.id.forget_password);
        Intent i = shadowOf(start).getNextStartedActivity();
        Activity a = Robolectric.buildActivity(EditPasswordActivity.class, i).setup().get();
        type(a, R.id.phone_edit, "13800000001");
        click(a, R.id.send_identifying_code);
        // The server records the code it sends under the phone number. The test waits for that
        // record before typing the code in.
        waitUntil(() -> server.captchas.containsKey("13800000001"));
        type(a, R.id.code_edit, server.captchas.get("13800000001"));
        type(a, R.id.password_edit, "newpass99");
        click(a, R.id.next_step);
        waitUntil(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(a.isFinishing());
        // After the reset the old password is refused and only the new one logs in.
        login("13800000001", "fleet123");
        waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(MainActivity.class.getName(), nextStarted(login("13800000001", "newpass99")));
    }

    @Test
    public void reviewPageShowsStatus() throws Exception {
        // Each pair is a stored mobile and the check_msg text the review page should show for it.
        String[][] cases = {{"13800000003", "资料已提交，正在审核中，请耐心等待。"},
                {"13800000004", "证件照片不清晰"}, {"13800000005", "未激活"}};
        for (String[] c : cases) {
            storeLogin(c[0]);
            // The userStateUtil field of UserStateUtil is reset between cases, so each new
            // CheckActivity reads the login just stored rather than the one from the case before.
            reset(com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil.class, "userStateUtil");
            Activity a = Robolectric.buildActivity(CheckActivity.class).setup().get();
            waitUntil(() -> c[1].equals(text(a, R.id.check_msg)));
        }
    }

    @Test
    public void reviewPageWithoutAStatus() throws Exception {
        storeLogin("13800000004");
        offline();
        Activity a = Robolectric.buildActivity(CheckActivity.class).setup().get();
        // Offline, the page has no status, so two clicks on result (with settle between them)
        // still leave it open.
        click(a, R.id.result);
        settle();
        click(a, R.id.result);
        assertFalse(a.isFinishing());
        // logged in elsewhere since: the launcher hands on the server's refusal, which holds no status
        online();
        // Changing the stored token makes the saved login's token stale, so the launcher gets a
        // refusal from the server.
        server.find("users", "mobile", "13800000004").put("user_token", "elsewhere");
        Activity w = welcome();
        waitUntil(() -> shadowOf(w).peekNextStartedActivity() != null);
        Intent toCheck = shadowOf(w).getNextStartedActivity();
        assertEquals(CheckActivity.class.getName(), toCheck.getComponent().getClassName());
        Activity b = Robolectric.buildActivity(CheckActivity.class, toCheck).setup().get();
        click(b, R.id.result);
        assertFalse(b.isFinishing());
    }

    @Test
    public void olderLogInScreenLogsIn() throws Exception {
        Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextStarted(login(a, "13800000001", "fleet123")));
        // The user's token on the server no longer equals its starting value, so logging in issued
        // a new token.
        assertFalse(server.find("users", "mobile", "13800000001").getString("user_token").equals("token-fleet-1"));
    }

    static String text(Dialog d, int id) {
        return ((android.widget.TextView) d.findViewById(id)).getText().toString();
    }
}
