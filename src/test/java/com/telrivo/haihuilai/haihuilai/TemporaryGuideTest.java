/*
 * Tests a fleet owner's temporary-guide screens against the server object: the list, adding a
 * guide with photos and insurance, and editing and deleting one. It also covers failures: offline,
 * refused requests and photo storage that cannot be written. Before each test, a login is stored
 * and external storage is reported as mounted. list() and detailOfFirst() open the list or the
 * first row's detail and wait until the data has loaded, so assertions run on a filled screen.
 * Checks then read the rows the app wrote through server.find and server.where.
 */
package com.telrivo.haihuilai.haihuilai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONObject;
import com.telrivo.haihuilai.haihuilai.Activity.AddTemporaryActivity;
import com.telrivo.haihuilai.haihuilai.Activity.ChooseCountryActivity;
import com.telrivo.haihuilai.haihuilai.Activity.TemporaryDetailActivity;
import com.telrivo.haihuilai.haihuilai.Activity.TemporaryGuideActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Temporary guides of a fleet owner: list, add, edit, delete. */
public class TemporaryGuideTest extends AppTestBase {

    @Before
    public void login() {
        // The photo steps need external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        storeLogin("13800000001");
    }

    private TemporaryGuideActivity list() throws Exception {
        TemporaryGuideActivity a = open(TemporaryGuideActivity.class, new Intent().putExtra("can_edt", true));
        ListView rows = a.findViewById(R.id.guide_list);
        // The list counts as loaded only when it has one row per server driver with user_id 1. So
        // after an add, list() waits for the new row as well.
        waitUntil(() -> rows.getAdapter().getCount() == server.where("drivers", "user_id", "1").size());
        return a;
    }

    private TemporaryDetailActivity detailOfFirst() throws Exception {
        TemporaryGuideActivity a = list();
        shadowOf((ListView) a.findViewById(R.id.guide_list)).performItemClick(0);
        TemporaryDetailActivity d = open(TemporaryDetailActivity.class, next(a));
        // On the detail screen the add button carries the delete label. Seeing that label shows
        // the guide's data has loaded.
        waitUntil(() -> "删除临时导游".equals(text(d, R.id.add)));
        return d;
    }

    @Test
    public void listAndAdd() throws Exception {
        TemporaryGuideActivity a = list();
        // a temporary guide's row has no stock label
        ListView rows = a.findViewById(R.id.guide_list);
        assertEquals(View.GONE, rows.getAdapter().getView(0, null, rows).findViewById(R.id.has_stock).getVisibility());
        click(a, R.id.add);
        AddTemporaryActivity add = open(AddTemporaryActivity.class, next(a));
        Spinner spinner = add.findViewById(R.id.insurance_spinner);
        // The insurance choices come from the server. Three entries show they have loaded.
        waitUntil(() -> spinner.getAdapter().getCount() == 3);
        // An empty form is rejected on the device, with an immediate toast.
        click(add, R.id.add);
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());

        type(add, R.id.temporary_guide_name, "黄新");
        type(add, R.id.temporary_guide_phone, "13900000777");
        type(add, R.id.temporary_guide_weixin, "huang_wx");
        click(add, R.id.country_code);
        Intent country = next(add);
        assertEquals(ChooseCountryActivity.class.getName(), country.getComponent().getClassName());
        // The country result is delivered straight to the add screen, so ChooseCountryActivity is
        // never run here.
        shadowOf(add).receiveResult(country, Activity.RESULT_OK, new Intent().putExtra("country_val", "81"));
        click(add, R.id.insurance_layout);
        // Index 2 is the insurance type asserted on the saved row, 乘客意外险.
        spinner.setSelection(2);
        pickDate(add, R.id.insurance_date_layout, 2027, 11, 5);
        assertEquals("2027-11-05", text(add, R.id.insurance_date));
        // the ID photo from the camera, the insurance photo from the gallery
        click(add, R.id.driver_card_photo);
        chooseInDialog(add, "拍照");
        capture(add);
        click(add, R.id.insurance_photo);
        chooseInDialog(add, "相册");
        pickFromGallery(add);

        // with the network down the add is reported, and the button adds once it is back
        offline();
        // Offline, the add fails with a network toast. settle lets that failure run before the
        // toast is checked.
        click(add, R.id.add);
        settle();
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
        online();
        // The second click shows the failed attempt left the button usable.
        click(add, R.id.add);
        waitUntil(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        JSONObject d = server.find("drivers", "driver_name", "黄新");
        assertEquals("1", d.getString("user_id"));
        assertEquals("13900000777", d.getString("driver_mobile"));
        assertEquals("huang_wx", d.getString("driver_weixin"));
        assertEquals("81", d.getString("driver_country_code"));
        assertEquals("乘客意外险", d.getString("driver_insurance"));
        assertEquals("2027-11-05", d.getString("driver_insurance_date"));
        // Both photos were uploaded, and the server stores them under /files/.
        assertTrue(d.getString("driver_picture").startsWith("/files/"));
        assertTrue(d.getString("driver_safe_certificate").startsWith("/files/"));
        // the list then holds it
        assertEquals(2, ((ListView) list().findViewById(R.id.guide_list)).getAdapter().getCount());
    }

    @Test
    public void edit() throws Exception {
        TemporaryDetailActivity d = detailOfFirst();
        assertEquals("陈临时", text(d, R.id.temporary_guide_name));
        assertEquals("2027-06-30", text(d, R.id.insurance_date));
        // Only the WeChat field changes. The checks below show the picture path and insurance
        // already stored are kept.
        type(d, R.id.temporary_guide_weixin, "chen_new");
        click(d, R.id.right_text);
        waitUntil(d::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        JSONObject driver = server.find("drivers", "driver_id", "D501");
        assertEquals("chen_new", driver.getString("driver_weixin"));
        assertEquals("/files/d501_picture.jpg", driver.getString("driver_picture"));
        assertEquals("乘客意外险", driver.getString("driver_insurance"));
    }

    @Test
    public void delete() throws Exception {
        TemporaryDetailActivity d = detailOfFirst();
        // The delete label sits on the add button, and sure() confirms the prompt.
        click(d, R.id.add);
        sure();
        waitUntil(d::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(server.find("drivers", "driver_id", "D501"));
    }

    @Test
    public void guideServingAnOrderIsNotDeleted() throws Exception {
        // Assigning booking B503 to D501 makes that guide one who serves an order.
        server.find("bookings", "booking_id", "B503").put("driver_id", "D501");
        TemporaryDetailActivity d = detailOfFirst();
        click(d, R.id.add);
        sure();
        waitUntil(() -> "不能删除,导游已经有接单了!谢谢".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("陈临时", server.find("drivers", "driver_id", "D501").getString("driver_name"));
    }

    @Test
    public void photoWhoseCopyFailsIsNotKept() throws Exception {
        AddTemporaryActivity add = open(AddTemporaryActivity.class, null);
        // Storage is made unwritable after the screen opens, so copying the picked photo fails and
        // the image view stays empty.
        dcimUnwritable();
        click(add, R.id.driver_card_photo);
        chooseInDialog(add, "相册");
        pickFromGallery(add);
        assertNull(((ImageView) add.findViewById(R.id.driver_card_photo)).getDrawable());
    }

    @Test
    public void failedSaveLetsTheUserSaveAgain() throws Exception {
        TemporaryDetailActivity d = detailOfFirst();
        offline();
        click(d, R.id.right_text);
        settle();
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
        // After a network failure the save button can still be clicked.
        assertTrue(d.findViewById(R.id.right_text).isClickable());
        online();
        // The server refuses the update. Its message is the toast waited for below, and the screen
        // stays open with save still clickable.
        refuse("POST", "/app/drivers/update_driver");
        click(d, R.id.right_text);
        waitUntil(() -> "验证码验证失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(d.findViewById(R.id.right_text).isClickable());
        assertFalse(d.isFinishing());
    }

    @Test
    public void failedInsuranceListIsShown() throws Exception {
        refuse("GET", "/app/cars/insurances");
        TemporaryDetailActivity d = open(TemporaryDetailActivity.class, new Intent().putExtra("driver_id", "D501"));
        waitUntil(() -> "验证码验证失败".equals(ShadowToast.getTextOfLatestToast()));
        // When the insurance list is refused or the network is off, the detail container stays
        // hidden.
        assertEquals(View.GONE, d.findViewById(R.id.view_container).getVisibility());
        offline();
        TemporaryDetailActivity e = Robolectric.buildActivity(TemporaryDetailActivity.class,
                new Intent(app(), TemporaryDetailActivity.class).putExtra("driver_id", "D501")).setup().get();
        settle();
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, e.findViewById(R.id.view_container).getVisibility());
    }
}
