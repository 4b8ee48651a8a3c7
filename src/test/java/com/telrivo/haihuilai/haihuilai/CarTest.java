/*
 * Drives the car screens end to end under Robolectric. Each test stores a login, builds the list,
 * detail, add or chooser activity, and builds the next screen from the Intent the previous one
 * started. Chooser results go back to the add screen through receiveResult, as if the chooser had
 * returned. Assertions read the screen (view text, toasts, dialogs, visibility) and the records in
 * the test server's cars and car_customizations collections. carDetail and savesAfterANetworkError
 * chain the common steps: opening a car's detail from a list row, and a save that first fails
 * offline and then succeeds.
 */
package com.telrivo.haihuilai.haihuilai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import com.telrivo.haihuilai.haihuilai.Activity.AddCarActivity;
import com.telrivo.haihuilai.haihuilai.Activity.CarDetailActivity;
import com.telrivo.haihuilai.haihuilai.Activity.CarInfoListActivity;
import com.telrivo.haihuilai.haihuilai.Activity.ChooseCarModelActivity;
import com.telrivo.haihuilai.haihuilai.Activity.ChooseCarTypeActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


/** The car list, adding, editing and deleting a car, and asking for an unlisted brand or model. */
public class CarTest extends AppTestBase {

    @Before
    public void device() {
        camera();
    }

    /**
     * Opens the list and waits for exactly two cars before tapping the given row. The car tests
     * use row 0 for car1 and row 1 for car2. The returned activity has its plate field filled, so
     * callers can read the loaded car at once. If a test has already added or deleted a car, the
     * wait on a count of 2 is not met.
     */
    private Activity carDetail(int row) throws Exception {
        Activity list = Robolectric.buildActivity(CarInfoListActivity.class).setup().get();
        waitUntil(() -> count(list, R.id.cars_stock_list) == 2);
        ListView lv = list.findViewById(R.id.cars_stock_list);
        lv.performItemClick(null, row, row);
        // getNextStartedActivity consumes the queued Intent, so it is read exactly once, before
        // the detail screen is built from it.
        Intent detail = shadowOf(list).getNextStartedActivity();
        Activity a = Robolectric.buildActivity(CarDetailActivity.class, detail).setup().get();
        waitUntil(() -> text(a, R.id.car_number).length() > 0);
        return a;
    }

    @Test
    public void listAndAddCar() throws Exception {
        // The stored review status decides what the screens allow: reviewed lets the detail be
        // edited, while pending_review in a later test locks it.
        storeLogin("13800000001", "reviewed");
        // The controller is kept, not just the activity, so the list can be paused and resumed at
        // the end to make it load again.
        ActivityController<CarInfoListActivity> lc = Robolectric.buildActivity(CarInfoListActivity.class).setup();
        Activity list = lc.get();
        // The fleet owner sees his car and his driver's, with the owner's name.
        waitUntil(() -> count(list, R.id.cars_stock_list) == 2);
        ListView lv = list.findViewById(R.id.cars_stock_list);
        // Asking the adapter for position 1 builds the second row directly, so its text can be
        // read without the ListView laying it out.
        View row = lv.getAdapter().getView(1, null, lv);
        assertEquals("丰田", text(row, R.id.car_brand));
        assertEquals("李司导", text(row, R.id.owner_name));

        click(list, R.id.add_cars_stock);
        Activity a = Robolectric.buildActivity(AddCarActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        Spinner insurance = a.findViewById(R.id.insurance_spinner);
        // The three insurance options must have loaded before insurance.setSelection(2) further
        // down, because that position only exists once they are in.
        waitUntil(() -> insurance.getAdapter().getCount() == 3);

        // Brand: the letter index scrolls, a brand returns its names and id.
        click(a, R.id.car_type_layout);
        Intent pickBrand = shadowOf(a).getNextStartedActivity();
        Activity brands = Robolectric.buildActivity(ChooseCarTypeActivity.class, pickBrand).setup().get();
        waitUntil(() -> count(brands, R.id.letter_list) == 5);
        ListView letters = brands.findViewById(R.id.letter_list);
        // Tapping index 2 of the letter index shows that letter as a toast.
        letters.performItemClick(null, 2, 2);
        assertEquals("M", ShadowToast.getTextOfLatestToast());
        ListView groups = brands.findViewById(R.id.country_list);
        // Brand groups are nested lists: the view of group 2 holds its own ListView, and a tap on
        // its first item sets the chooser's result Intent.
        ListView inner = groups.getAdapter().getView(2, null, groups).findViewById(R.id.country_detail_list);
        inner.performItemClick(null, 0, 0);
        // The brand chooser's result Intent is handed back as RESULT_OK, which fills in the brand
        // text on the add screen.
        shadowOf(a).receiveResult(pickBrand, Activity.RESULT_OK, shadowOf(brands).getResultIntent());
        assertEquals("Mercedes-Benz 奔驰", text(a, R.id.car_brand_text));

        click(a, R.id.model_layout);
        Intent pickModel = shadowOf(a).getNextStartedActivity();
        // The model chooser is started with the id of the brand picked above, so the models it
        // lists belong to that brand.
        assertEquals("brand4", pickModel.getStringExtra("brand_id"));
        Activity models = Robolectric.buildActivity(ChooseCarModelActivity.class, pickModel).setup().get();
        waitUntil(() -> count(models, R.id.car_model_list) == 2);
        ((ListView) models.findViewById(R.id.car_model_list)).performItemClick(null, 1, 1);
        shadowOf(a).receiveResult(pickModel, Activity.RESULT_OK, shadowOf(models).getResultIntent());
        assertEquals("奔驰E级", text(a, R.id.car_model_text));

        // The year row is opened before its spinner is set. The saved manufactured_year checked
        // below is the current year minus 3, so position 3 means three years back.
        click(a, R.id.car_date_layout);
        ((Spinner) a.findViewById(R.id.car_date_spinner)).setSelection(3);
        click(a, R.id.insurance_layout);
        insurance.setSelection(2);
        // pickDate takes a 1-based month: 12 is shown as the twelfth month in the date field.
        pickDate(a, R.id.insurance_date_layout, 2027, 12, 31);
        assertEquals("2027-12-31", text(a, R.id.insurance_date));
        type(a, R.id.seats_number, "5");
        type(a, R.id.car_number, "粤A88888");
        // All four photo slots are filled; addCarWithoutPhotosShowsMessage shows that the add
        // screen refuses to save without them.
        takePhoto(a, R.id.car_all_photo);
        takePhoto(a, R.id.car_detail_photo);
        takePhoto(a, R.id.car_last_photo);
        takePhoto(a, R.id.insurance_photo);
        // The save first fails offline and then succeeds online, so the success toast checked next
        // comes from the second tap.
        savesAfterANetworkError(a);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        JSONObject car = server.find("cars", "matriculation", "粤A88888");
        assertEquals("model6", car.getString("model_id"));
        // The saved insurance_id is one more than the chosen spinner position: position 2 is saved
        // as "3", as in insuranceOfUnregisteredCarIsSavedWhileUnderReview.
        assertEquals("3", car.getString("insurance_id"));
        assertEquals(String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 3),
                car.getString("manufactured_year"));
        assertEquals("2027-12-31", car.getString("insurance_date"));
        // The certificate photo is uploaded, and the server stores a path under /files/ for it.
        assertTrue(car.getString("car_safe_certificate").startsWith("/files/"));
        // Back on the list, it is there.
        lc.pause().resume();
        // The list now counts three, so the resume fetched the cars again.
        waitUntil(() -> count(list, R.id.cars_stock_list) == 3);
    }

    @Test
    public void addCarWithoutPhotosShowsMessage() throws Exception {
        storeLogin("13800000001", "reviewed");
        // Built without an Intent, since the add screen needs no extras.
        Activity a = Robolectric.buildActivity(AddCarActivity.class).setup().get();
        type(a, R.id.car_number, "粤A88888");
        click(a, R.id.right_text);
        assertEquals("信息未填完整", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // The server still holds only its two seeded cars, so the refused save sent nothing.
        assertEquals(2, server.list("cars").size());
    }

    @Test
    public void seeEditAndDeleteCar() throws Exception {
        storeLogin("13800000001", "reviewed");
        Activity a = carDetail(0);
        assertEquals("奔驰", text(a, R.id.car_brand_text));
        assertEquals("奔驰V-Class", text(a, R.id.car_model_text));
        assertEquals("粤B12345", text(a, R.id.car_number));
        assertEquals("2027-06-30", text(a, R.id.insurance_date));
        // Position 1 of the insurance spinner is the option saved on car1.
        assertEquals(1, ((Spinner) a.findViewById(R.id.insurance_spinner)).getSelectedItemPosition());
        waitUntil(() -> ((ImageView) a.findViewById(R.id.car_all_photo)).getDrawable() != null);

        // An incomplete save is refused, and the button answers again once it is filled.
        type(a, R.id.car_number, "");
        click(a, R.id.right_text);
        // The detail screen's message for missing fields differs from the add screen's.
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
        type(a, R.id.car_number, "粤B54321");
        type(a, R.id.seats_number, "6");
        takePhoto(a, R.id.car_detail_photo);
        savesAfterANetworkError(a);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        JSONObject car = server.find("cars", "car_id", "car1");
        assertEquals("粤B54321", car.getString("matriculation"));
        assertEquals("6", car.getString("seats"));
        // The full photo was not retaken, so its stored path is unchanged. The retaken detail
        // photo got a new path.
        assertEquals("/files/car1_full.jpg", car.getString("car_full_picture"));
        assertNotEquals("/files/car1_detail.jpg", car.getString("car_detail_picture"));

        // A fresh detail screen is opened from the list, which still holds two cars, so the edited
        // plate is read back from the server before the delete.
        Activity d = carDetail(0);
        assertEquals("粤B54321", text(d, R.id.car_number));
        click(d, R.id.delete_car);
        // sure() answers the confirmation dialog; the screen finishes only once the delete has
        // been answered.
        sure();
        waitUntil(d::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(server.find("cars", "car_id", "car1"));
    }

    @Test
    public void carFromRegistrationIsLockedWhileUnderReview() throws Exception {
        // With pending_review, the car that came with the registration is read only, and tapping
        // one of its fields shows a dialog instead of a picker.
        storeLogin("13800000001", "pending_review");
        Activity a = carDetail(0);
        // insurance_show is the read-only label of the insurance option, filled in even though the
        // row cannot be edited.
        assertEquals("商业险", text(a, R.id.insurance_show));
        click(a, R.id.insurance_layout);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("账号审核中，信息无法修改。", shadowOf(dialog).getMessage());
    }

    @Test
    public void askForUnlistedModel() throws Exception {
        storeLogin("13800000001", "reviewed");
        // The model chooser is opened directly with the same brand extras the add screen passes.
        Intent pick = new Intent(app(), ChooseCarModelActivity.class)
                .putExtra("brand_id", "brand4").putExtra("brand_name", "Mercedes-Benz 奔驰");
        Activity models = Robolectric.buildActivity(ChooseCarModelActivity.class, pick).setup().get();
        click(models, R.id.add_custom_model);
        Activity a = Robolectric.buildActivity(
                com.telrivo.haihuilai.haihuilai.Activity.AddCarTypeActivity.class,
                shadowOf(models).getNextStartedActivity()).setup().get();
        assertEquals("Mercedes-Benz 奔驰", text(a, R.id.brand_tv));
        // The brand comes fixed from the extras, so its edit field is hidden and only the passed
        // name is shown.
        assertEquals(View.GONE, a.findViewById(R.id.brand_edt).getVisibility());
        type(a, R.id.type_edt, "奔驰Sprinter");
        type(a, R.id.seats_number, "16");
        click(a, R.id.right_text);
        // Model and seats are filled, but without a photo the request is still refused.
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());

        takePhoto(a, R.id.car_all_photo);
        click(a, R.id.right_text);
        // The request has been accepted once the under-review dialog appears; its title is
        // compared because another dialog could be the latest one.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "车辆审核中".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        // The first recorded customization request carries the brand name, not the brand id.
        JSONObject asked = (JSONObject) server.list("car_customizations").get(0);
        assertEquals("Mercedes-Benz 奔驰", asked.getString("brand"));
        assertEquals("奔驰Sprinter", asked.getString("model"));
        assertEquals("16", asked.getString("seats"));
        assertNotNull(asked.getString("picture"));
        // Confirming the dialog sends the user back to the car list.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(CarInfoListActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** Saving with the network down is reported and ends the loading; once it is back, the same button saves. */
    private void savesAfterANetworkError(Activity a) throws Exception {
        // The network is cut before the tap, so the save must fail, report it, and hide the
        // view_container overlay.
        offline();
        click(a, R.id.right_text);
        // settle() runs before the toast is read, so the failed call has been answered by then.
        settle();
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.findViewById(R.id.view_container).getVisibility());
        online();
        click(a, R.id.right_text);
        // The second tap on the same button must still work; the screen finishes only after a
        // successful save.
        waitUntil(a::isFinishing);
    }

    /**
     * The four photo slots of the add screen, filled in this order by
     * addedPhotosThatCannotBeCopiedAreNotKept.
     */
    private static final int[] PHOTOS = {R.id.car_all_photo, R.id.car_detail_photo, R.id.car_last_photo, R.id.insurance_photo};

    @Test
    public void addedPhotosThatCannotBeCopiedAreNotKept() throws Exception {
        storeLogin("13800000001", "reviewed");
        Activity a = Robolectric.buildActivity(AddCarActivity.class).setup().get();
        // With the photo folder unwritable, none of the taken photos is kept, so the save finds
        // them missing.
        dcimUnwritable();
        for (int photo : PHOTOS) {
            takePhoto(a, photo);
        }
        click(a, R.id.right_text);
        assertEquals("信息未填完整", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedInsuranceListIsShownAndItsRowsWait() throws Exception {
        storeLogin("13800000001", "reviewed");
        Activity list = Robolectric.buildActivity(CarInfoListActivity.class).setup().get();
        waitUntil(() -> count(list, R.id.cars_stock_list) == 2);
        ((ListView) list.findViewById(R.id.cars_stock_list)).performItemClick(null, 0, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        // The insurance request is refused only after the list has loaded, so only the detail
        // screen's request fails.
        refuse("GET", "/app/cars/insurances");
        Activity a = Robolectric.buildActivity(CarDetailActivity.class, detail).setup().get();
        click(a, R.id.insurance_layout);
        // The refused request's message appears as a toast, and the loading overlay is hidden
        // again.
        waitUntil(() -> "验证码验证失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, a.findViewById(R.id.view_container).getVisibility());
        // With no insurance list, taps on the insurance date and photo rows change nothing, and
        // the spinner stays invisible.
        click(a, R.id.insurance_date_layout);
        click(a, R.id.insurance_photo);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.insurance_spinner).getVisibility());

        // A second detail screen is built offline from the same Intent; it reports the network
        // error and also hides its overlay.
        offline();
        Activity b = Robolectric.buildActivity(CarDetailActivity.class, detail).setup().get();
        settle();
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, b.findViewById(R.id.view_container).getVisibility());
    }

    @Test
    public void editedPhotoThatCannotBeCopiedIsNotSent() throws Exception {
        storeLogin("13800000001", "reviewed");
        // The retaken detail photo cannot be kept, yet the save goes ahead and the stored detail
        // picture path stays as it was.
        Activity a = carDetail(0);
        dcimUnwritable();
        takePhoto(a, R.id.car_detail_photo);
        click(a, R.id.right_text);
        waitUntil(a::isFinishing);
        assertEquals("/files/car1_detail.jpg", server.find("cars", "car_id", "car1").getString("car_detail_picture"));
    }

    @Test
    public void insuranceOfUnregisteredCarIsSavedWhileUnderReview() throws Exception {
        storeLogin("13800000001", "pending_review");
        // Row 1 is car2, which did not come with the registration, so the pending_review lock does
        // not apply to its insurance.
        Activity a = carDetail(1);
        click(a, R.id.insurance_layout);
        ((Spinner) a.findViewById(R.id.insurance_spinner)).setSelection(2);
        click(a, R.id.right_text);
        waitUntil(a::isFinishing);
        // Spinner position 2 is saved as insurance_id "3".
        assertEquals("3", server.find("cars", "car_id", "car2").getString("insurance_id"));
    }
}
