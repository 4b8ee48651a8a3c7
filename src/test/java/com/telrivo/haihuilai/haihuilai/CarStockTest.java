/*
 * Robolectric tests drive the car stock list, add and edit screens against the fake server's
 * `car_stocks` entries. They also run the registration mode, in which the list's button submits
 * the stock for review and opens the check screen. `camera()` runs before every test, ahead of the
 * `takePhoto` calls. `stockList` opens the list and waits for a given row count, and `addStock`
 * goes from the list to the add screen and fills category and count. `stocks` reads a user's
 * entries for the assertions.
 */
package com.telrivo.haihuilai.haihuilai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONObject;
import com.telrivo.haihuilai.haihuilai.Activity.AddCarStockActivity;
import com.telrivo.haihuilai.haihuilai.Activity.CarStockDetailActivity;
import com.telrivo.haihuilai.haihuilai.Activity.CarsStockActivity;
import com.telrivo.haihuilai.haihuilai.Activity.CheckActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Car stock by category, adding and editing entries, and submitting it for review at registration. */
public class CarStockTest extends AppTestBase {

    @Before
    public void device() {
        camera();
    }

    /**
     * `registe` switches the list into registration mode, where the main button submits for
     * review; the controller is returned so tests can pause and resume to refetch.
     */
    private ActivityController<CarsStockActivity> stockList(boolean registe, int rows) throws Exception {
        ActivityController<CarsStockActivity> c = Robolectric.buildActivity(CarsStockActivity.class,
                new Intent(app(), CarsStockActivity.class).putExtra("registe", registe)).setup();
        // An empty list shows the tip once the answer is in.
        waitUntil(() -> count(c.get(), R.id.cars_stock_list) == rows
                && (rows > 0 || c.get().findViewById(R.id.layout_tips_view).getVisibility() == View.VISIBLE));
        return c;
    }

    /** Opens the add screen from the list's button and picks a category and a count. */
    private Activity addStock(Activity list, int button, int category, String count) throws Exception {
        // The add screen is reached through `add_cars_stock` normally and through `right_text` in
        // registration mode.
        click(list, button);
        Activity a = Robolectric.buildActivity(AddCarStockActivity.class, shadowOf(list).getNextStartedActivity())
                .setup().get();
        Spinner categories = a.findViewById(R.id.car_spinner);
        // The five categories must be loaded before the type row is tapped and an index chosen.
        waitUntil(() -> categories.getAdapter().getCount() == 5);
        click(a, R.id.car_type_layout);
        // Category index 0 is saved as `category_id` "1", as `listAndAddEntry` checks.
        categories.setSelection(category);
        type(a, R.id.car_number, count);
        return a;
    }

    private List<JSONObject> stocks(String userId) {
        // Entries come in stored order, so the seeded entry is at index 0 and a newly added one at
        // index 1.
        return server.where("car_stocks", "user_id", userId);
    }

    @Test
    public void listAndAddEntry() throws Exception {
        storeLogin("13800000001", "reviewed");
        ActivityController<CarsStockActivity> c = stockList(false, 1);
        ListView lv = c.get().findViewById(R.id.cars_stock_list);
        // The row is built straight from the adapter, so its text can be read without waiting for
        // layout.
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("商务车", text(row, R.id.stock_category));
        assertEquals("2辆", text(row, R.id.stock_count));

        Activity a = addStock(c.get(), R.id.add_cars_stock, 0, "3");
        takePhoto(a, R.id.upload_car_all_pic);
        click(a, R.id.right_text);
        waitUntil(a::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        JSONObject added = stocks("1").get(1);
        assertEquals("1", added.getString("category_id"));
        assertEquals(3, added.getIntValue("count"));
        // An uploaded photo is stored as a path under "/files/".
        assertTrue(added.getString("car_full_picture").startsWith("/files/"));
        c.pause().resume();
        waitUntil(() -> count(c.get(), R.id.cars_stock_list) == 2);
    }

    @Test
    public void addExistingCategoryShowsServerMessage() throws Exception {
        storeLogin("13800000001", "reviewed");
        // Index 2 is a category the user already has, so the server refuses it and the entry count
        // stays at one.
        Activity a = addStock(stockList(false, 1).get(), R.id.add_cars_stock, 2, "1");
        click(a, R.id.right_text);
        waitUntil(() -> "车辆类型已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertEquals(1, stocks("1").size());
    }

    @Test
    public void editEntry() throws Exception {
        storeLogin("13800000001", "reviewed");
        Activity list = stockList(false, 1).get();
        ((ListView) list.findViewById(R.id.cars_stock_list)).performItemClick(null, 0, 0);
        Activity a = Robolectric.buildActivity(CarStockDetailActivity.class, shadowOf(list).getNextStartedActivity())
                .setup().get();
        assertEquals("商务车", text(a, R.id.car_name));
        assertEquals("2", text(a, R.id.car_number));
        // The existing full photo is loaded after the screen opens, so the wait precedes the
        // edits.
        waitUntil(() -> a.findViewById(R.id.car_all_pic).getVisibility() == View.VISIBLE);

        type(a, R.id.car_number, "4");
        takePhoto(a, R.id.upload_car_detail_pic);
        click(a, R.id.right_text);
        waitUntil(a::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        JSONObject st = stocks("1").get(0);
        assertEquals(4, st.getIntValue("count"));
        // The full photo keeps its seeded path, while the detail photo gets a new upload path.
        assertEquals("/files/stock1_full.jpg", st.getString("car_full_picture"));
        assertNotEquals("/files/stock1_detail.jpg", st.getString("car_detail_picture"));
    }

    @Test
    public void registrationSubmitsStockForReview() throws Exception {
        // User "4" has a refused review and no stock, which leaves the registration list empty.
        storeLogin("13800000004", "refused");
        ActivityController<CarsStockActivity> c = stockList(true, 0);
        Activity list = c.get();
        assertEquals("库存车辆为空", text(list, R.id.no_result_msg));
        assertEquals("提交审核", text(list, R.id.add_cars_stock));
        click(list, R.id.add_cars_stock);
        // Submitting with no stock only shows a toast and keeps the list open.
        assertEquals("车辆库存不能为空", ShadowToast.getTextOfLatestToast());

        // At registration the photos are required.
        Activity a = addStock(list, R.id.right_text, 1, "2");
        click(a, R.id.right_text);
        // In registration mode, saving without the three photos is refused.
        assertEquals("信息未填完整", ShadowToast.getTextOfLatestToast());
        takePhoto(a, R.id.upload_car_all_pic);
        takePhoto(a, R.id.upload_car_detail_pic);
        takePhoto(a, R.id.upload_car_last_pic);
        click(a, R.id.right_text);
        waitUntil(a::isFinishing);
        assertEquals(1, stocks("4").size());

        c.pause().resume();
        waitUntil(() -> count(list, R.id.cars_stock_list) == 1);
        // With one entry present, submit finishes the list, opens the check screen with the status
        // and sets the user's `review_status` on the server.
        click(list, R.id.add_cars_stock);
        waitUntil(list::isFinishing);
        Intent check = shadowOf(list).getNextStartedActivity();
        assertEquals(CheckActivity.class.getName(), check.getComponent().getClassName());
        assertTrue(check.getStringExtra("check_result").contains("pending_review"));
        assertEquals("pending_review", server.find("users", "user_id", "4").getString("review_status"));
    }

    @Test
    public void stockEmptiedSinceShowsNoRows() throws Exception {
        storeLogin("13800000001", "reviewed");
        ActivityController<CarsStockActivity> c = stockList(true, 1);
        // The user's entries are deleted behind the open list, so the refetch on resume shows the
        // tip, and submit is refused again.
        server.list("car_stocks").removeAll(stocks("1"));
        c.pause().resume();
        waitUntil(() -> c.get().findViewById(R.id.layout_tips_view).getVisibility() == View.VISIBLE);
        assertEquals(0, count(c.get(), R.id.cars_stock_list));
        click(c.get(), R.id.add_cars_stock);
        assertEquals("车辆库存不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void typeRowBeforeCategoriesArriveDoesNothing() throws Exception {
        storeLogin("13800000001", "reviewed");
        // Offline, the categories never load, so the type row has nothing to pick and save reports
        // an empty type.
        offline();
        Activity a = Robolectric.buildActivity(AddCarStockActivity.class).setup().get();
        settle();
        click(a, R.id.car_type_layout);
        type(a, R.id.car_number, "2");
        click(a, R.id.right_text);
        assertEquals("车辆类型不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addedPhotoThatCannotBeCopiedIsNotSent() throws Exception {
        storeLogin("13800000001", "reviewed");
        Activity a = addStock(stockList(false, 1).get(), R.id.add_cars_stock, 0, "3");
        // Once DCIM is unwritable the photo cannot be copied, yet the add still succeeds, only
        // without `car_full_picture`.
        dcimUnwritable();
        takePhoto(a, R.id.upload_car_all_pic);
        click(a, R.id.right_text);
        waitUntil(a::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertNull(stocks("1").get(1).getString("car_full_picture"));
    }

    @Test
    public void editedPhotoThatCannotBeCopiedIsNotSent() throws Exception {
        storeLogin("13800000001", "reviewed");
        Activity list = stockList(false, 1).get();
        ((ListView) list.findViewById(R.id.cars_stock_list)).performItemClick(null, 0, 0);
        Activity a = Robolectric.buildActivity(CarStockDetailActivity.class, shadowOf(list).getNextStartedActivity())
                .setup().get();
        // The failed copy leaves the seeded detail path untouched, while the count change is still
        // saved.
        dcimUnwritable();
        takePhoto(a, R.id.upload_car_detail_pic);
        type(a, R.id.car_number, "5");
        click(a, R.id.right_text);
        waitUntil(a::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(5, stocks("1").get(0).getIntValue("count"));
        assertEquals("/files/stock1_detail.jpg", stocks("1").get(0).getString("car_detail_picture"));
    }
}
