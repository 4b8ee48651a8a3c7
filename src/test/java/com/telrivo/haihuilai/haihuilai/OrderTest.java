/*
 * Tests drive each order screen through its real activity and check both what the screen shows and
 * what the server record holds afterwards. Each test logs in with one stored phone number, opens
 * an activity with extras built by extras(), and waits for server answers before it acts. Taps and
 * dialog confirmations follow, then the Intent the activity starts is passed to next() and opened
 * in turn, so a whole chain of screens is checked end to end. resetStatics runs first in every
 * test so that static singletons and the fake SDK's fields carry nothing over from the previous
 * test.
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
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.telrivo.haihuilai.haihuilai.Activity.ChangeTravelActivity;
import com.telrivo.haihuilai.haihuilai.Activity.DeliverOrderActivity;
import com.telrivo.haihuilai.haihuilai.Activity.FinishTravelActivity;
import com.telrivo.haihuilai.haihuilai.Activity.GuideListActivity;
import com.telrivo.haihuilai.haihuilai.Activity.OrderDetailActivity;
import com.telrivo.haihuilai.haihuilai.Activity.SendEmailActivity;
import com.telrivo.haihuilai.haihuilai.Activity.TemporaryGuideActivity;
import com.telrivo.haihuilai.haihuilai.Activity.AddTemporaryActivity;
import com.telrivo.haihuilai.haihuilai.Activity.TransactionStatusActivity;
import com.telrivo.haihuilai.haihuilai.Utils.DBUtil;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Orders: detail buttons, assigning guides, service start and end, itinerary change, trade flow, sharing. */
public class OrderTest extends AppTestBase {

    /**
     * Runs before every test, because static fields otherwise keep their values across tests in
     * the same JVM.
     */
    @Before
    public void resetStatics() throws Exception {
        // Clears both static fields of DBUtil so that no database helper or handle from an earlier
        // test is reused.
        reset(DBUtil.class, "dBUtil");
        reset(DBUtil.class, "db");
        // With lastSentReq cleared, the share test can treat any non-null value as a request sent
        // during that test; wxAppInstalled is set to true so the share path does not stop at an
        // install check.
        WXAPIFactory.lastSentReq = null;
        WXAPIFactory.wxAppInstalled = true;
        // The photo tests write copies to external storage, so each test starts with it mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    // ---- helpers

    static Intent extras(Object... kv) {
        // Takes alternating keys and values, e.g. extras("booking_id", "B503", "has_stock", true)
        // puts one string extra and one boolean extra. Any value that is neither Boolean nor
        // String fails the cast, and an odd number of arguments runs past the end of the array.
        Intent i = new Intent();
        for (int k = 0; k < kv.length; k += 2) {
            // Booleans must go in as boolean extras, because getBooleanExtra (used for has_stock
            // and change_driver) does not read a string "true".
            if (kv[k + 1] instanceof Boolean) {
                i.putExtra((String) kv[k], (Boolean) kv[k + 1]);
            } else {
                i.putExtra((String) kv[k], (String) kv[k + 1]);
            }
        }
        return i;
    }

    /**
     * Returns the server's stored record for the booking. Tests read it to check results, and some
     * put fields into it before opening a screen.
     */
    JSONObject booking(String id) {
        return server.find("bookings", "booking_id", id);
    }

    OrderDetailActivity detail(String id) throws Exception {
        OrderDetailActivity a = open(OrderDetailActivity.class, extras("booking_id", id));
        // A loaded URL shows that the activity has built the page address from the booking id and
        // the login.
        waitUntil(() -> shadowOf((WebView) a.findViewById(R.id.order_detail)).getLastLoadedUrl() != null);
        settle(); // onCreate and onResume each ask for the status: both answers are in before a test acts
        return a;
    }

    // ---- jobs

    @Test
    public void seeOrderShowsButtonsByStatusAndMarksItRead() throws Exception {
        // The owner account is used here; the URL check below expects that account's token.
        storeLogin("13800000001");
        OrderDetailActivity a = detail("B501");
        // For an unassigned booking the single button becomes the assign action once the status
        // answer is in.
        waitUntil(() -> "指派导游".equals(text(a, R.id.single_text)));
        String url = shadowOf((WebView) a.findViewById(R.id.order_detail)).getLastLoadedUrl();
        // Only the prefix is checked because the app version follows the trailing underscore.
        assertTrue(url, url.startsWith("https://www.tripguide.example/app/bookings/B501/detail?version=android_"));
        assertTrue(url, url.contains("user_token=token-fleet-1"));
        // Opening the detail screen alone is enough for the server to mark the booking as read.
        waitUntil(() -> booking("B501").getBooleanValue("read"));
        click(a, R.id.single_text);
        Intent i = next(a);
        assertEquals(GuideListActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("B501", i.getStringExtra("booking_id"));

        // an order that will soon start: the fleet owner may re-assign, the driver-guide only sees it coming
        OrderDetailActivity owner = detail("B503");
        // The owner, still logged in, gets the reassign label for a booking that is starting soon.
        waitUntil(() -> "改派导游".equals(text(owner, R.id.single_text)));
        storeLogin("13800000002");
        // The user-state singleton is reset after switching accounts, so the next screen reads the
        // new login and not the cached one.
        reset(com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil.class, "userStateUtil");
        OrderDetailActivity guide = detail("B503");
        waitUntil(() -> "即将开始".equals(text(guide, R.id.single_text)));
        // For the driver-guide the label is only a status, so the button must not take taps.
        assertFalse(guide.findViewById(R.id.single_text).isClickable());
    }

    @Test
    public void assignToFleetMemberAfterHisCalendar() throws Exception {
        storeLogin("13800000001");
        // The member's supplier id is read from the server so that the booking's new
        // driver_supplier_id can be compared with it at the end.
        String ds = server.find("driver_suppliers", "user_id", "2").getString("driver_supplier_id");
        GuideListActivity list = open(GuideListActivity.class, extras("booking_id", "B501"));
        ListView guides = list.findViewById(R.id.guide_list);
        // Both the two-row list and the fleet header must be filled before the first row is
        // tapped.
        waitUntil(() -> guides.getAdapter().getCount() == 2 && "张车队".equals(text(list, R.id.fleet_name)));
        shadowOf(guides).performItemClick(0);
        Intent i = next(list);
        assertEquals(DeliverOrderActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("李司导", i.getStringExtra("driver_supplier_name"));
        assertTrue(i.getBooleanExtra("has_stock", false));

        // his calendar: a free day and an order today
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date());
        // Putting today's date on B507 places it on the day the calendar selects when it opens.
        booking("B507").put("start_date", today);
        DeliverOrderActivity deliver = open(DeliverOrderActivity.class, i);
        assertEquals("13800000002", text(deliver, R.id.guide_phone));
        // The guide's order count comes from the member's record on the server.
        assertEquals("5", text(deliver, R.id.guide_order_number));
        ListView day = deliver.findViewById(R.id.content_list);
        // the selected day (today) shows its order once the month's answer is in
        waitUntil(() -> day.getVisibility() == View.VISIBLE && day.getAdapter().getCount() == 1);
        shadowOf(day).performItemClick(0);
        assertEquals("B507", next(deliver).getStringExtra("booking_id"));
        // two taps on the previous-month arrow before its answer go back one month, the one answered
        click(deliver, R.id.iv_left);
        click(deliver, R.id.iv_left);
        settle();
        // The expected header is computed with Calendar.add, which rolls the year back. From month
        // index 0 it gives the previous year and index 11, shown as month 12, since Calendar.MONTH
        // counts from zero.
        java.util.Calendar last = java.util.Calendar.getInstance();
        last.add(java.util.Calendar.MONTH, -1);
        assertEquals(last.get(java.util.Calendar.YEAR) + "年" + (last.get(java.util.Calendar.MONTH) + 1) + "月", text(deliver, R.id.date_text));

        // Confirming must close both the deliver screen and the guide list behind it, and the
        // booking must move to starting_soon.
        click(deliver, R.id.ensure_deliver_order);
        sure();
        waitUntil(deliver::isFinishing);
        assertEquals(ds, booking("B501").getString("driver_supplier_id"));
        assertEquals("李司导", booking("B501").getString("driver_name"));
        assertEquals("starting_soon", booking("B501").getString("status"));
        assertTrue(list.isFinishing());
    }

    @Test
    public void assignToOneself() throws Exception {
        storeLogin("13800000001");
        GuideListActivity list = open(GuideListActivity.class, extras("booking_id", "B502"));
        waitUntil(() -> "张车队".equals(text(list, R.id.fleet_name)));
        // The fleet header row stands for the owner's own account; after confirming, the booking
        // takes the owner's user id and name.
        click(list, R.id.fleet_layout);
        sure();
        waitUntil(list::isFinishing);
        assertEquals("1", booking("B502").getString("driver_user_id"));
        assertEquals("张车队", booking("B502").getString("driver_name"));
    }

    @Test
    public void assignToTemporaryGuide() throws Exception {
        storeLogin("13800000001");
        GuideListActivity list = open(GuideListActivity.class, extras("booking_id", "B501"));
        ListView guides = list.findViewById(R.id.guide_list);
        waitUntil(() -> guides.getAdapter().getCount() == 2);
        // The second row leads to the temporary guides, and that screen may start only after a
        // server answer, so the test waits for it.
        shadowOf(guides).performItemClick(1);
        waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        TemporaryGuideActivity temps = open(TemporaryGuideActivity.class, next(list));
        ListView rows = temps.findViewById(R.id.guide_list);
        waitUntil(() -> rows.getAdapter().getCount() == 1);
        // No add button is shown on this list when it is reached from an assignment.
        assertEquals(View.GONE, temps.findViewById(R.id.add).getVisibility());
        shadowOf(rows).performItemClick(0);
        Intent i = next(temps);
        assertEquals(AddTemporaryActivity.class.getName(), i.getComponent().getClassName());

        AddTemporaryActivity confirm = open(AddTemporaryActivity.class, i);
        waitUntil(() -> "确认派单".equals(text(confirm, R.id.add)));
        assertEquals("陈临时", text(confirm, R.id.temporary_guide_name));
        assertEquals("乘客意外险", text(confirm, R.id.insurance_tv));
        // with the network down the assignment is reported, and the button assigns once it is back
        offline();
        click(confirm, R.id.add);
        sure();
        settle();
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
        online();
        click(confirm, R.id.add);
        sure();
        waitUntil(confirm::isFinishing);
        // After the retry the booking carries the temporary guide's driver id, and all three
        // screens in the chain finish.
        assertEquals("D501", booking("B501").getString("driver_id"));
        assertEquals("陈临时", booking("B501").getString("driver_name"));
        assertTrue(temps.isFinishing());
        assertTrue(list.isFinishing());
    }

    @Test
    public void standardCarRefusesTemporaryGuide() throws Exception {
        storeLogin("13800000001");
        GuideListActivity list = open(GuideListActivity.class, extras("booking_id", "B502"));
        ListView guides = list.findViewById(R.id.guide_list);
        waitUntil(() -> guides.getAdapter().getCount() == 2);
        // B502 is a standard-car booking, so the second row shows a refusal dialog instead of
        // starting a screen.
        shadowOf(guides).performItemClick(1);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("标准用车不支持指派临时导游，请指派您的车队导游。",
                ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
        assertNull(next(list));
    }

    @Test
    public void reassignOnceWhenTheServerAllows() throws Exception {
        storeLogin("13800000001");
        OrderDetailActivity a = detail("B503");
        waitUntil(() -> "改派导游".equals(text(a, R.id.single_text)));
        // Reassigning asks for confirmation first, and the list it opens is told through
        // change_driver that this is a change.
        click(a, R.id.single_text);
        sure();
        Intent toList = next(a);
        assertTrue(toList.getBooleanExtra("change_driver", false));
        // the fleet owner takes it over himself, then a second change is refused
        GuideListActivity list = open(GuideListActivity.class, toList);
        waitUntil(() -> "张车队".equals(text(list, R.id.fleet_name)));
        click(list, R.id.fleet_layout);
        sure();
        waitUntil(list::isFinishing);
        assertEquals("张车队", booking("B503").getString("driver_name"));
        // After one change the server clears the booking's change_driver flag.
        assertFalse(booking("B503").getBooleanValue("change_driver"));

        String ds = server.find("driver_suppliers", "user_id", "2").getString("driver_supplier_id");
        // The deliver screen is opened directly with every extra the guide list would pass,
        // including the two booleans, to try a second change.
        DeliverOrderActivity again = open(DeliverOrderActivity.class, extras("booking_id", "B503",
                "driver_supplier_id", ds, "driver_supplier_name", "李司导", "driver_supplier_mobile", "13800000002",
                "bookings_count", "4", "has_stock", true, "change_driver", true));
        // With change_driver set, the confirm button is labelled as a change.
        assertEquals("确认改派", text(again, R.id.ensure_deliver_order));
        click(again, R.id.ensure_deliver_order);
        sure();
        // The server refuses the second change, and the driver name on the booking stays as it
        // was.
        waitUntil(() -> "当前订单改派导游已用完".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("张车队", booking("B503").getString("driver_name"));
    }

    @Test
    public void startService() throws Exception {
        storeLogin("13800000002");
        OrderDetailActivity a = detail("B504");
        waitUntil(() -> "开始服务".equals(text(a, R.id.single_text)));
        click(a, R.id.single_text);
        // Starting service swaps the single button for the two-button layout. The end button shows
        // but cannot be tapped yet.
        waitUntil(() -> a.findViewById(R.id.multi_text_layout).getVisibility() == View.VISIBLE);
        assertEquals("travelling", booking("B504").getString("status"));
        assertEquals("行程变更", text(a, R.id.left_text));
        assertEquals("结束服务", text(a, R.id.right));
        assertFalse(a.findViewById(R.id.right).isClickable());
        assertEquals(View.GONE, a.findViewById(R.id.single_text).getVisibility());
    }

    @Test
    public void endAirService() throws Exception {
        storeLogin("13800000002");
        OrderDetailActivity a = detail("B505");
        // The end button is usable only once the status answer has made it clickable.
        waitUntil(() -> "结束服务".equals(text(a, R.id.right)) && a.findViewById(R.id.right).isClickable());
        click(a, R.id.right);
        sure();
        waitUntil(() -> "服务已结束".equals(text(a, R.id.right)));
        assertEquals("travelled", booking("B505").getString("status"));
        // Ending this booking only relabels the button and starts no follow-up screen.
        assertNull(next(a));
    }

    @Test
    public void endServiceThenUploadOpinionForm() throws Exception {
        storeLogin("13800000002");
        OrderDetailActivity a = detail("B506");
        waitUntil(() -> a.findViewById(R.id.right).isClickable());
        click(a, R.id.right);
        sure();
        // For B506 the server sets is_upload_opinion when service ends, so the screen moves on to
        // the opinion-form page.
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals("travelled", booking("B506").getString("status"));
        assertTrue(booking("B506").getBooleanValue("is_upload_opinion"));
        assertEquals("上传意见单", text(a, R.id.right));
        Intent i = next(a);
        assertEquals(FinishTravelActivity.class.getName(), i.getComponent().getClassName());

        FinishTravelActivity f = open(FinishTravelActivity.class, i);
        click(f, R.id.update);
        // Tapping upload with no photo chosen gives a prompt and nothing is sent.
        assertEquals("请选择意见单照片", ShadowToast.getTextOfLatestToast());
        // a photo whose copy can't be written is not taken for the upload
        Intent failed = openCamera(f, R.id.upload_change_travel_layout);
        String shot = photo().getPath();
        // With DCIM unwritable the photo's copy fails, so the screen still has no photo to upload.
        dcimUnwritable();
        shadowOf(f).receiveResult(failed, Activity.RESULT_OK, new Intent().putExtra("image_path", shot));
        // The toast is reset so that the next assertion reads a new toast and not the earlier one.
        ShadowToast.reset();
        click(f, R.id.update);
        assertEquals("请选择意见单照片", ShadowToast.getTextOfLatestToast());
        // The delete must succeed; it removes what blocked DCIM, so the next copy can be written.
        assertTrue(new java.io.File(Environment.getExternalStorageDirectory(), "DCIM").delete());
        Intent camera = openCamera(f, R.id.upload_change_travel_layout);
        shadowOf(f).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("image_path", photo().getPath()));
        click(f, R.id.update);
        waitUntil(f::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        String opinion = booking("B506").getString("opinion");
        // Uploaded files are stored under /files/ on the server, and the upload clears the
        // booking's flag.
        assertTrue(opinion, opinion.startsWith("/files/"));
        assertFalse(booking("B506").getBooleanValue("is_upload_opinion"));
    }

    @Test
    public void changeItinerary() throws Exception {
        storeLogin("13800000002");
        OrderDetailActivity a = detail("B507");
        waitUntil(() -> "行程变更".equals(text(a, R.id.left_text)));
        click(a, R.id.left_text);
        ChangeTravelActivity c = open(ChangeTravelActivity.class, next(a));
        // The same rule applies on the itinerary-change screen, this time through the gallery.
        dcimUnwritable(); // a photo whose copy can't be written is not taken for the upload
        click(c, R.id.upload_change_travel_layout);
        chooseInDialog(c, "相册");
        pickFromGallery(c);
        click(c, R.id.update);
        assertEquals("请选择行程变更单照片", ShadowToast.getTextOfLatestToast());
        assertTrue(new java.io.File(Environment.getExternalStorageDirectory(), "DCIM").delete());
        click(c, R.id.upload_change_travel_layout);
        chooseInDialog(c, "相册");
        pickFromGallery(c);
        click(c, R.id.update);
        waitUntil(c::isFinishing);
        assertTrue(booking("B507").getString("travel_change_info").startsWith("/files/"));
        // A successful upload both stores the file path and sets is_change_info on the booking.
        assertTrue(booking("B507").getBooleanValue("is_change_info"));
    }

    @Test
    public void tradeFlowFollowsTheOrder() throws Exception {
        storeLogin("13800000002");
        OrderDetailActivity a = detail("B504");
        waitUntil(() -> "开始服务".equals(text(a, R.id.single_text)));
        click(a, R.id.single_text);
        // The booking must be travelling before the flow list opens, so that it has its second
        // entry.
        waitUntil(() -> "travelling".equals(booking("B504").getString("status")));
        TransactionStatusActivity t = open(TransactionStatusActivity.class, extras("id", "B504"));
        ListView flow = t.findViewById(R.id.transction_list);
        // Entries come in order: the confirmation with its amount first, then the start of
        // service.
        waitUntil(() -> flow.getAdapter().getCount() == 2);
        View first = flow.getAdapter().getView(0, null, flow);
        assertEquals("订单已确认", ((android.widget.TextView) first.findViewById(R.id.transction_status)).getText().toString());
        assertEquals("+¥600", ((android.widget.TextView) first.findViewById(R.id.money)).getText().toString());
        View second = flow.getAdapter().getView(1, null, flow);
        assertEquals("开始服务", ((android.widget.TextView) second.findViewById(R.id.transction_status)).getText().toString());
        // The header row leads back to the detail screen of the same booking.
        click(t, R.id.order_detail_layout);
        assertEquals("B504", next(t).getStringExtra("booking_id"));
    }

    @Test
    public void shareByWeChatOrEmail() throws Exception {
        storeLogin("13800000001");
        OrderDetailActivity a = detail("B501");
        // The share button opens a list dialog; item 0 sends through the chat SDK and item 1 opens
        // the email screen.
        click(a, R.id.right_text);
        ListView items = sendList(a);
        shadowOf(items).performItemClick(0);
        // lastSentReq was cleared before the test, so a value here was sent by this tap.
        waitUntil(() -> WXAPIFactory.lastSentReq != null);
        assertEquals("行程单 B501", WXAPIFactory.lastSentReq.message.title);

        click(a, R.id.right_text);
        // The dialog is looked up again because a new one is shown on each tap.
        shadowOf(sendList(a)).performItemClick(1);
        Intent i = next(a);
        assertEquals("confirm_ticket", i.getStringExtra("tag"));
        SendEmailActivity e = open(SendEmailActivity.class, i);
        EditText email = e.findViewById(R.id.email_edt);
        email.setText("guest@mail");
        click(e, R.id.right_text);
        // The first address is rejected by the screen's check and nothing is sent.
        assertEquals("请输入正确邮箱。", ShadowToast.getTextOfLatestToast());
        email.setText("guest@mail.example");
        click(e, R.id.right_text);
        waitUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server's sent_emails list records the booking, the tag and the address for the send.
        JSONObject sent = server.list("sent_emails").getJSONObject(0);
        assertEquals("B501", sent.getString("booking_id"));
        assertEquals("confirm_ticket", sent.getString("tag"));
        assertEquals("guest@mail.example", sent.getString("email"));
        // Confirming the success dialog closes the email screen.
        sure();
        assertTrue(e.isFinishing());
        // the next time the address is filled in
        assertEquals("guest@mail.example", text(open(SendEmailActivity.class, i), R.id.email_edt));
    }

    /**
     * Waits for the dialog fragment tagged SelectListDialog and returns the list inside its
     * dialog. Each call looks the fragment up afresh, so it finds the one shown by the latest tap.
     */
    private ListView sendList(Activity a) throws Exception {
        FragmentActivity fa = (FragmentActivity) a;
        waitUntil(() -> fa.getSupportFragmentManager().findFragmentByTag("SelectListDialog") != null);
        Dialog d = ((DialogFragment) fa.getSupportFragmentManager().findFragmentByTag("SelectListDialog")).getDialog();
        return d.findViewById(R.id.dialog_format_list);
    }
}
