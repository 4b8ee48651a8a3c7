/*
 * Profile screens are checked against the user record the test server holds. Each test logs in
 * with a phone number and a review status, opens a screen, and waits for a field filled from the
 * server before changing anything. Changes go in through typing, spinners, a date picker, tag
 * choice or photo picking. The stored user is then read back with user(). The private helpers
 * share the photo steps: pick plays the dialog and the gallery, and uploadPhoto also waits for the
 * loading view to hide. failedUploadsAreReported serves both personal-info screens and, through
 * dispatchers, checks that the screen's network threads end once it is destroyed.
 */
package com.telrivo.haihuilai.haihuilai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkDispatcher;
import com.telrivo.haihuilai.haihuilai.Activity.AddPointActivity;
import com.telrivo.haihuilai.haihuilai.Activity.CredentialsActivity;
import com.telrivo.haihuilai.haihuilai.Activity.FleetSpaceDetailActivity;
import com.telrivo.haihuilai.haihuilai.Activity.GuideAuthenticateActivity;
import com.telrivo.haihuilai.haihuilai.Activity.GuideSpaceDetailActivity;
import com.telrivo.haihuilai.haihuilai.Activity.OrderShouldKnowActivity;
import com.telrivo.haihuilai.haihuilai.Activity.ServiceInfoActivity;
import com.telrivo.haihuilai.haihuilai.Activity.TagChooseActivity;
import com.telrivo.haihuilai.haihuilai.Activity.WebActivity;
import com.telrivo.haihuilai.haihuilai.Views.FlowTagLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The user's own profile: personal info (captain and driver-guide: view, edit, save, resubmit for review), the
 * driver-guide's certification with tags and photos, the fleet's qualification photos, service commitments, order rules.
 */
public class ProfileTest extends AppTestBase {

    @Test
    public void captainEditsAndSavesInfo() throws Exception {
        // The reviewed status allows editing; the filled weixin field marks that the profile has
        // arrived.
        storeLogin("13800000001", "reviewed");
        Activity a = open(FleetSpaceDetailActivity.class, new Intent().putExtra("edt_info", true));
        waitUntil(() -> "zhang_fleet".equals(text(a, R.id.weixin_edt)));
        assertEquals("张车队", text(a, R.id.name));
        assertEquals("13800000001", text(a, R.id.phone_number));
        // The year spinner starts at the stored start year.
        assertEquals("2010年", ((Spinner) a.findViewById(R.id.year_spinner)).getSelectedItem());
        type(a, R.id.weixin_edt, "zhang_new");
        type(a, R.id.urgent_phone_name, "张先生");
        ((Spinner) a.findViewById(R.id.year_spinner)).setSelection(3);
        // The photo is uploaded and its wait finished before saving, so the save includes the
        // driving_license path.
        uploadPhoto(a, R.id.drivercard_with_user_photo);
        click(a, R.id.right_text);
        waitUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject u = user("13800000001");
        assertTrue(u.getString("driving_license").startsWith("/files/"));
        assertEquals("zhang_new", u.getString("weixin"));
        assertEquals("张先生", u.getString("urgency_name"));
        // Spinner position 3 is saved as the current year minus 3, so a current year Y stores Y-3
        // as started_working_date.
        assertEquals(String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 3),
                u.getString("started_working_date"));
    }

    @Test
    public void captainInfoChecksWeixinAndEmail() throws Exception {
        storeLogin("13800000001", "reviewed");
        Activity a = open(FleetSpaceDetailActivity.class, new Intent().putExtra("edt_info", true));
        waitUntil(() -> "zhang_fleet".equals(text(a, R.id.weixin_edt)));
        // The email is checked first and the empty weixin next, so each fault gives its own toast,
        // and the stored email stays unchanged.
        type(a, R.id.email_edt, "not-an-email");
        click(a, R.id.right_text);
        assertEquals("请输入正确的邮箱格式", ShadowToast.getTextOfLatestToast());
        type(a, R.id.weixin_edt, "");
        click(a, R.id.right_text);
        assertEquals("微信不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals("fleet@example.com", user("13800000001").getString("email"));
    }

    @Test
    public void captainInfoSurvivesFailedUploadsAndAMissingProfile() throws Exception {
        storeLogin("13800000001", "reviewed");
        failedUploadsAreReported(FleetSpaceDetailActivity.class, "zhang_fleet");

        // saving before the profile has come does nothing
        Activity b = open(FleetSpaceDetailActivity.class, new Intent().putExtra("edt_info", true));
        // The helper above turned the network off and never back on, so this screen's profile
        // request gets no answer.
        settle();
        type(b, R.id.weixin_edt, "zhang_new");
        type(b, R.id.email_edt, "fleet@example.com");
        click(b, R.id.right_text);
        settle();
        // Since the profile never loaded, the save sent nothing and the stored weixin is
        // unchanged.
        assertEquals("zhang_fleet", user("13800000001").getString("weixin"));
    }

    @Test
    public void refusedCaptainResubmitsForReview() throws Exception {
        storeLogin("13800000004", "refused");
        // Giving this account a known weixin lets the test wait for that value.
        user("13800000004").put("weixin", "zhao");
        Activity a = open(FleetSpaceDetailActivity.class, new Intent().putExtra("edt_info", true));
        waitUntil(() -> "zhao".equals(text(a, R.id.weixin_edt)));
        type(a, R.id.email_edt, "zhao@example.com");
        click(a, R.id.right_text);
        // For a refused account, saving first asks for confirmation. Accepting it submits the
        // profile for review and hides the save button.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("pending_review", user("13800000004").getString("review_status"));
        assertEquals("zhao@example.com", user("13800000004").getString("email"));
        assertEquals(View.GONE, a.findViewById(R.id.right_text).getVisibility());
    }

    @Test
    public void pendingCaptainSeesTheReviewNotice() throws Exception {
        storeLogin("13800000001", "pending_review");
        Activity info = open(FleetSpaceDetailActivity.class, new Intent().putExtra("edt_info", false));
        Activity credentials = open(CredentialsActivity.class, new Intent());
        for (Activity a : new Activity[]{info, credentials}) {
            // Both screens show the same review notice while the account is pending.
            assertEquals(View.VISIBLE, a.findViewById(R.id.check_msg).getVisibility());
            assertEquals("账号审核中，信息无法修改。", text(a, R.id.check_msg));
        }
    }

    @Test
    public void guideEditsAndSavesInfo() throws Exception {
        storeLogin("13800000002", "reviewed");
        Activity a = open(GuideSpaceDetailActivity.class, new Intent().putExtra("edt_info", true));
        waitUntil(() -> "li_guide".equals(text(a, R.id.weixin_edt)));
        assertEquals("李司导", text(a, R.id.name));
        // The birthplace spinner starts at the stored value, and position 1 is saved as the second
        // place.
        assertEquals("北京", ((Spinner) a.findViewById(R.id.nation_place_spinner)).getSelectedItem());
        type(a, R.id.weixin_edt, "li_new");
        ((Spinner) a.findViewById(R.id.nation_place_spinner)).setSelection(1);
        ((Spinner) a.findViewById(R.id.sex_spinner)).setSelection(1);
        // The picked date is read back below in yyyy-MM-dd form.
        pickDate(a, R.id.birthday_layout, 1986, 7, 15);
        uploadPhoto(a, R.id.drivercard_with_user_photo);
        click(a, R.id.right_text);
        waitUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject u = user("13800000002");
        assertEquals("li_new", u.getString("weixin"));
        assertEquals("上海", u.getString("nation_place"));
        assertTrue(u.getString("driving_license").startsWith("/files/"));

        // reopened, the page shows what was saved
        Activity again = open(GuideSpaceDetailActivity.class, new Intent().putExtra("edt_info", true));
        // The reopened screen loads again from the server, which shows that the sex and birthday
        // were saved too.
        waitUntil(() -> "li_new".equals(text(again, R.id.weixin_edt)));
        assertEquals("女", ((Spinner) again.findViewById(R.id.sex_spinner)).getSelectedItem());
        assertEquals("1986-07-15", text(again, R.id.birthday));
    }

    @Test
    public void guideInfoSurvivesFailedUploads() throws Exception {
        storeLogin("13800000002", "reviewed");
        failedUploadsAreReported(GuideSpaceDetailActivity.class, "li_guide");
    }

    /**
     * On the personal-info screen, a refused and then a dropped photo upload are reported and end the loading; the
     * screen's image queue stops with it.
     */
    private void failedUploadsAreReported(Class<? extends Activity> screen, String weixin) throws Exception {
        // The live dispatcher count is taken before the screen opens, and the end compares against
        // it rather than zero, since other queues may be running.
        long before = dispatchers();
        // The server refuses the picture POST, and the screen shows the refusal's message as its
        // toast.
        refuse("POST", "/app/supplier_profiles/pictures");
        // The controller is built here, not with open, so that the test can pause, stop and
        // destroy the activity.
        ActivityController<? extends Activity> c = Robolectric.buildActivity(screen,
                new Intent().putExtra("edt_info", true)).setup();
        Activity a = c.get();
        waitUntil(() -> weixin.equals(text(a, R.id.weixin_edt)));
        uploadPhoto(a, R.id.drivercard_with_user_photo);
        assertEquals("验证码验证失败", ShadowToast.getTextOfLatestToast());
        offline();
        uploadPhoto(a, R.id.drivercard_with_user_photo);
        // A dropped connection gives a generic error toast.
        assertEquals("error", ShadowToast.getTextOfLatestToast());
        c.pause().stop().destroy();
        // Once the activity is destroyed, its queue's dispatcher threads must end, bringing the
        // count back to where it started.
        waitUntil(() -> dispatchers() == before);
    }

    /** The image queues' network threads still running. */
    private static long dispatchers() {
        // Counts live threads in the whole JVM that are Volley NetworkDispatcher instances.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher && t.isAlive()).count();
    }

    @Test
    public void pendingGuideCannotEdit() throws Exception {
        storeLogin("13800000003", "pending_review");
        Activity a = open(GuideSpaceDetailActivity.class, new Intent().putExtra("edt_info", false));
        waitUntil(() -> "王待审".equals(text(a, R.id.name)));
        // A missing start date shows a placeholder.
        assertEquals("点击添加", text(a, R.id.start_work_date_text));
        // Tapping a field while pending opens an alert with the review notice, not an editor.
        click(a, R.id.weixin_edt);
        assertEquals("账号审核中，信息无法修改。",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void guideEditsCertificationWithTagsAndPhoto() throws Exception {
        storeLogin("13800000002", "reviewed");
        Activity a = open(GuideAuthenticateActivity.class, new Intent());
        FlowTagLayout shown = a.findViewById(R.id.tag);
        waitUntil(() -> "本科".equals(text(a, R.id.top_educational)) && shown.getChildCount() == 2);
        // The right button switches the screen into edit mode and is relabelled as save; saving
        // switches it back.
        click(a, R.id.right_text);
        assertEquals("保存", text(a, R.id.right_text));
        type(a, R.id.top_educational, "硕士");
        type(a, R.id.language, "日语、韩语");

        click(a, R.id.tag_layout);
        Intent choose = shadowOf(a).getNextStartedActivity();
        // The chooser is built from the captured Intent, and its result is handed back to the
        // certification screen with receiveResult.
        TagChooseActivity t = Robolectric.buildActivity(TagChooseActivity.class, choose).setup().get();
        FlowTagLayout all = t.findViewById(R.id.tag_layout);
        waitUntil(() -> all.getChildCount() == 8);
        // Indexes 2 to 6 are five taps. With the two tags already chosen, the first four fit up to
        // six and the fifth is refused with the limit toast, so six tags come back.
        for (int i = 2; i < 7; i++) {
            all.getChildAt(i).performClick();
        }
        assertEquals("最多选取6个", ShadowToast.getTextOfLatestToast());
        click(t, R.id.back);
        shadowOf(a).receiveResult(choose, shadowOf(t).getResultCode(), shadowOf(t).getResultIntent());
        assertEquals(6, shown.getChildCount());

        pick(a, R.id.user_life_photo_layout);
        click(a, R.id.right_text);
        waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("修改", text(a, R.id.right_text));
        JSONObject u = user("13800000002");
        assertEquals("硕士", u.getString("education"));
        assertEquals("日语、韩语", u.getString("language"));
        // The six chosen tag ids are stored in order.
        assertEquals("[\"1\",\"2\",\"3\",\"4\",\"5\",\"6\"]", u.getJSONArray("tags").toJSONString());
        assertTrue(u.getString("personal_life").startsWith("/files/"));
    }

    @Test
    public void certificationPhotoWhoseCopyFailsIsNotKept() throws Exception {
        storeLogin("13800000002", "reviewed");
        Activity a = open(GuideAuthenticateActivity.class, new Intent());
        waitUntil(() -> "本科".equals(text(a, R.id.top_educational)));
        // settle lets the loaded photo finish drawing, so the kept drawable is the one shown.
        settle();
        click(a, R.id.right_text);
        ImageView life = a.findViewById(R.id.user_life_photo);
        Object shown = life.getDrawable();
        dcimUnwritable();
        pick(a, R.id.user_life_photo_layout);
        // The copy failed, so the frame must still hold the very same drawable object.
        assertSame(shown, life.getDrawable());
    }

    /** Picks a photo for a personal-info frame and waits for its upload to come back. */
    private void uploadPhoto(Activity a, int photo) throws Exception {
        pick(a, photo);
        // The loading container going GONE is taken as the upload having come back.
        waitUntil(() -> a.findViewById(R.id.view_container).getVisibility() == View.GONE);
    }

    /** Taps a photo frame, picks 相册 and plays the gallery. */
    private void pick(Activity a, int photo) throws Exception {
        click(a, photo);
        chooseInDialog(a, "相册");
        pickFromGallery(a);
    }

    @Test
    public void captainUploadsQualificationPhotos() throws Exception {
        storeLogin("13800000001", "reviewed");
        Activity a = open(CredentialsActivity.class, new Intent());
        click(a, R.id.right_text);
        // Saving with no photo chosen gives a prompt and uploads nothing.
        assertEquals("请先选择图片再进行上传", ShadowToast.getTextOfLatestToast());
        pick(a, R.id.company_photo);
        pick(a, R.id.guide_photo);
        click(a, R.id.right_text);
        waitUntil(a::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        JSONObject u = user("13800000001");
        assertTrue(u.getString("company_certificate").startsWith("/files/"));
        assertTrue(u.getString("personal_certificate").startsWith("/files/"));
        // A frame with no picked photo leaves its certificate unset on the server.
        assertEquals(null, u.getString("car_certificate"));
    }

    @Test
    public void refusedCaptainUploadsPhotoAndResubmits() throws Exception {
        storeLogin("13800000004", "refused");
        Activity a = open(CredentialsActivity.class, new Intent());
        pick(a, R.id.car_photo);
        click(a, R.id.right_text);
        // For a refused account the photo uploads first, and submitting asks for confirmation; the
        // loading view is already hidden by then.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "是否确认提交".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        assertEquals(View.GONE, a.findViewById(R.id.view_container).getVisibility());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(user("13800000004").getString("car_certificate").startsWith("/files/"));
        // Accepting sets the stored car certificate and moves the account to pending_review.
        assertEquals("pending_review", user("13800000004").getString("review_status"));
    }

    /**
     * Returns the resource id the image's drawable was created from, which tests compare with the
     * two check icons.
     */
    private static int checkImage(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void captainReadsAndSavesServiceCommitments() throws Exception {
        storeLogin("13800000001", "reviewed");
        Activity hub = open(ServiceInfoActivity.class, new Intent());
        click(hub, R.id.add_point);
        Activity a = Robolectric.buildActivity(AddPointActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        waitUntil(() -> "24".equals(text(a, R.id.booking_time)));
        assertEquals("出发前24小时免费取消", text(a, R.id.cancel_rule));
        // The stored commitments decide which check icon each row shows.
        assertEquals(R.mipmap.check_true, checkImage(a, R.id.insurance_img));
        assertEquals(R.mipmap.check_false, checkImage(a, R.id.safe_certificate_img));
        type(a, R.id.booking_time, "48");
        type(a, R.id.increase_service, "儿童座椅");
        // Each tap flips a row: insurance goes from checked to 0 and the safety certificate from
        // unchecked to 1.
        click(a, R.id.insurance_layout);
        click(a, R.id.safe_certificate_layout);
        click(a, R.id.right_text);
        waitUntil(a::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        JSONObject issues = user("13800000001").getJSONObject("booking_issues");
        assertEquals("48", issues.getString("booking_time"));
        assertEquals("儿童座椅", issues.getString("increase_service"));
        assertEquals("0", issues.getString("insurance"));
        assertEquals("1", issues.getString("safe_certificate"));
        // Fields that were not touched keep their stored values in the save.
        assertEquals("30分钟", issues.getString("emergency_reply_time"));
    }

    @Test
    public void guideReadsOrderRules() throws Exception {
        storeLogin("13800000002", "reviewed");
        Activity a = open(OrderShouldKnowActivity.class, new Intent());
        ListView list = a.findViewById(R.id.order_should_know_list);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        View read = list.getAdapter().getView(0, null, list);
        View unread = list.getAdapter().getView(1, null, list);
        assertEquals("接单须知", text(read, R.id.standard_title));
        // Only the unread rule shows its dot.
        assertEquals(View.INVISIBLE, read.findViewById(R.id.unread_dot).getVisibility());
        assertEquals("订单取消规则", text(unread, R.id.standard_title));
        assertEquals(View.VISIBLE, unread.findViewById(R.id.unread_dot).getVisibility());
        // Tapping a rule opens the web page with the rule's title and its server-relative url.
        shadowOf(list).performItemClick(0);
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("接单须知", page.getStringExtra("title"));
        assertEquals("/app/guides/page/R1", page.getStringExtra("url"));
    }
}
