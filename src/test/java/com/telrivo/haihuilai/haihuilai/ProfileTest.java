package com.telrivo.haihuilai.haihuilai;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONObject;
import com.telrivo.haihuilai.haihuilai.Activity.FleetSpaceDetailActivity;
import com.telrivo.haihuilai.haihuilai.Activity.GuideSpaceDetailActivity;
import com.telrivo.haihuilai.haihuilai.Utils.SharePrefenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Personal info of a fleet captain and of a driver-guide: view, edit, save, resubmit for review. */
public class ProfileTest extends AppTestBase {

    /** Logs in as the space fragments leave it: the review status MainActivity stored. */
    private void login(String mobile, String checkStatus) {
        storeLogin(mobile);
        new SharePrefenceUtil(app()).save("check_status", checkStatus);
    }

    private <T extends Activity> T open(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent.setClass(app(), c)).setup().get();
    }

    private JSONObject user(String mobile) {
        return server.find("users", "mobile", mobile);
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    @Test
    public void captainEditsAndSavesInfo() throws Exception {
        login("13800000001", "reviewed");
        Activity a = open(FleetSpaceDetailActivity.class, new Intent().putExtra("edt_info", true));
        waitUntil(() -> "zhang_fleet".equals(text(a, R.id.weixin_edt)));
        assertEquals("张车队", text(a, R.id.name));
        assertEquals("13800000001", text(a, R.id.phone_number));
        assertEquals("2010年", ((Spinner) a.findViewById(R.id.year_spinner)).getSelectedItem());
        type(a, R.id.weixin_edt, "zhang_new");
        type(a, R.id.urgent_phone_name, "张先生");
        ((Spinner) a.findViewById(R.id.year_spinner)).setSelection(3);
        click(a, R.id.right_text);
        waitUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject u = user("13800000001");
        assertEquals("zhang_new", u.getString("weixin"));
        assertEquals("张先生", u.getString("urgency_name"));
        assertEquals(String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 3),
                u.getString("started_working_date"));
    }

    @Test
    public void captainInfoChecksWeixinAndEmail() throws Exception {
        login("13800000001", "reviewed");
        Activity a = open(FleetSpaceDetailActivity.class, new Intent().putExtra("edt_info", true));
        waitUntil(() -> "zhang_fleet".equals(text(a, R.id.weixin_edt)));
        type(a, R.id.email_edt, "not-an-email");
        click(a, R.id.right_text);
        assertEquals("请输入正确的邮箱格式", ShadowToast.getTextOfLatestToast());
        type(a, R.id.weixin_edt, "");
        click(a, R.id.right_text);
        assertEquals("微信不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals("fleet@example.com", user("13800000001").getString("email"));
    }

    @Test
    public void refusedCaptainResubmitsForReview() throws Exception {
        login("13800000004", "refused");
        user("13800000004").put("weixin", "zhao");
        Activity a = open(FleetSpaceDetailActivity.class, new Intent().putExtra("edt_info", true));
        waitUntil(() -> "zhao".equals(text(a, R.id.weixin_edt)));
        type(a, R.id.email_edt, "zhao@example.com");
        click(a, R.id.right_text);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("pending_review", user("13800000004").getString("review_status"));
        assertEquals("zhao@example.com", user("13800000004").getString("email"));
        assertEquals(View.GONE, a.findViewById(R.id.right_text).getVisibility());
    }

    @Test
    public void guideEditsAndSavesInfo() throws Exception {
        login("13800000002", "reviewed");
        Activity a = open(GuideSpaceDetailActivity.class, new Intent().putExtra("edt_info", true));
        waitUntil(() -> "li_guide".equals(text(a, R.id.weixin_edt)));
        assertEquals("李司导", text(a, R.id.name));
        assertEquals("北京", ((Spinner) a.findViewById(R.id.nation_place_spinner)).getSelectedItem());
        type(a, R.id.weixin_edt, "li_new");
        ((Spinner) a.findViewById(R.id.nation_place_spinner)).setSelection(1);
        click(a, R.id.right_text);
        waitUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("li_new", user("13800000002").getString("weixin"));
        assertEquals("上海", user("13800000002").getString("nation_place"));
    }

    @Test
    public void pendingGuideCannotEdit() throws Exception {
        login("13800000003", "pending_review");
        Activity a = open(GuideSpaceDetailActivity.class, new Intent().putExtra("edt_info", false));
        waitUntil(() -> "王待审".equals(text(a, R.id.name)));
        assertEquals("点击添加", text(a, R.id.start_work_date_text));
        click(a, R.id.weixin_edt);
        assertEquals("账号审核中，信息无法修改。",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
