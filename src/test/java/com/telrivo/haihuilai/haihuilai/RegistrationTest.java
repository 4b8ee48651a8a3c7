/*
 * Drives the supplier sign-up flow screen by screen under Robolectric against the test server held
 * in `server`. Each screen is built by hand from the Intent that the previous screen started,
 * which `started()` and `next()` read, and the test then checks the user record the server keeps.
 * Screens opened along the way are collected in `steps`, so a finished registration can check that
 * all of them are finishing once the home screen starts. The failure tests cut the network with
 * `offline()` or make one route fail with `refuse()`, and pass the action to `fails()`, which
 * waits for a new toast and a hidden loading view on the screen the action returns.
 */
package com.telrivo.haihuilai.haihuilai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONObject;
import com.telrivo.haihuilai.haihuilai.Activity.CheckActivity;
import com.telrivo.haihuilai.haihuilai.Activity.ChooseCityActivity;
import com.telrivo.haihuilai.haihuilai.Activity.ChooseCountryActivity;
import com.telrivo.haihuilai.haihuilai.Activity.ChooseTypeActivity;
import com.telrivo.haihuilai.haihuilai.Activity.FleetRegistAuthenticationActivity;
import com.telrivo.haihuilai.haihuilai.Activity.FleetRegistDetailActivity;
import com.telrivo.haihuilai.haihuilai.Activity.GuideRegistAuthenticationActivity;
import com.telrivo.haihuilai.haihuilai.Activity.GuideRegistDetailActivity;
import com.telrivo.haihuilai.haihuilai.Activity.MainActivity;
import com.telrivo.haihuilai.haihuilai.Activity.MainApplication;
import com.telrivo.haihuilai.haihuilai.Activity.RegisteAgreementActivity;
import com.telrivo.haihuilai.haihuilai.Activity.RegisterActivity;
import com.telrivo.haihuilai.haihuilai.Activity.ServiceLandActivity;
import com.telrivo.haihuilai.haihuilai.Activity.StartActivity;
import com.telrivo.haihuilai.haihuilai.Activity.WebActivity;
import com.telrivo.haihuilai.haihuilai.EntityClass.ServiceCityLocation;
import com.telrivo.haihuilai.haihuilai.Utils.SharePrefenceUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class RegistrationTest extends AppTestBase {

    /** Every screen of the flow opened so far, to check that RegistFish closes them. */
    private final List<Activity> steps = new ArrayList<>();

    /**
     * Calls the base class's `camera()` before each test, so it has run before any `takePhoto`
     * call below.
     */
    @Before
    public void device() {
        camera();
    }

    /**
     * Registers a fleet account from start to end: the account step, then the detail form with an
     * emergency phone whose area code comes from the country picker, then three photos on the
     * authentication screen, ending on the home screen with the review pending.
     */
    @Test
    public void registerFleet() throws Exception {
        Activity detail = registerAccount(R.id.fleet_layout, "13900000021", "fleetpass1");
        assertEquals(FleetRegistDetailActivity.class, detail.getClass());
        Spinner year = detail.findViewById(R.id.year_spinner);
        // Waits until the year spinner is INVISIBLE before filling in the form; its selected item
        // is compared with the server record later on.
        waitUntil(() -> year.getVisibility() == View.INVISIBLE);
        type(detail, R.id.name_edt, "周车队");
        type(detail, R.id.weixin_edt, "zhou_wx");
        type(detail, R.id.email_edt, "zhou@example.com");
        type(detail, R.id.fleet_name, "周氏车队");
        type(detail, R.id.urgent_phone_name, "周太太");
        type(detail, R.id.urgent_phone_number, "13911112222");
        click(detail, R.id.urgent_phone_area_code);
        // The area-code row starts the country list for a result. The test builds that screen from
        // the same Intent and hands its result code and Intent back to `detail` by hand, because
        // the two activities are built separately.
        ShadowActivity.IntentForResult toCountry = startedForResult();
        Activity countries = Robolectric.buildActivity(ChooseCountryActivity.class, toCountry.intent).setup().get();
        ListView countryList = countries.findViewById(R.id.country_list);
        waitUntil(() -> countryList.getAdapter().getCount() > 0);
        // Picking 日本 has to come back as area code 81, which the server check below expects in
        // `urgency_code`.
        pick(countryList, R.id.country_detail_list, "日本");
        shadowOf(detail).receiveResult(toCountry.intent, shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());
        click(detail, R.id.work_start_layout);
        // Selects position 6. The check after the next step compares the server's
        // `started_working_date` plus 年 with whatever text sits at that position, so the test does
        // not depend on which years the list offers.
        year.setSelection(6);
        click(detail, R.id.upload_check);
        Activity auth = next(FleetRegistAuthenticationActivity.class);

        // The detail step has already saved the profile by this point; `u` is read again after the
        // photo step for `review_status` and the file paths.
        JSONObject u = server.find("users", "mobile", "13900000021");
        assertEquals("周车队", u.getString("name"));
        assertEquals("81", u.getString("urgency_code"));
        assertEquals(year.getSelectedItem().toString(), u.getString("started_working_date") + "年");

        takePhoto(auth, R.id.driver_card_photo);
        takePhoto(auth, R.id.drivercard_with_user_photo);
        takePhoto(auth, R.id.company_photo);
        click(auth, R.id.next_step);
        // Submitting the pictures starts MainActivity. Every screen recorded in `steps`, from the
        // start screen to the authentication screen, must be finishing by then.
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        for (Activity a : steps) {
            assertTrue(a.getClass().getSimpleName(), a.isFinishing());
        }
        assertEquals("pending_review", u.getString("review_status"));
        // The server stores each of the three photos under its own key with a /files/ path.
        for (String k : new String[]{"license", "driving_license", "company_certificate"}) {
            assertTrue(k, u.getString(k).startsWith("/files/"));
        }

        // the new account logs in; its review is pending, so the home screen opens
        login("13900000021", "fleetpass1");
        // After login, the stored `check_status` matches the review status the server gave the new
        // account.
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        assertEquals("pending_review", new SharePrefenceUtil(app()).read("check_status"));
    }

    /**
     * Registers a driver-guide: the residence city is picked from a country's city list, four
     * spinner fields are set, then the insurance type, insurance date and three photos.
     */
    @Test
    public void registerDriverGuide() throws Exception {
        Activity detail = registerAccount(R.id.guide_layout, "13900000022", "guidepass1");
        assertEquals(GuideRegistDetailActivity.class, detail.getClass());
        Spinner workStart = detail.findViewById(R.id.work_start_spinner);
        waitUntil(() -> workStart.getVisibility() == View.INVISIBLE);
        type(detail, R.id.name_edt, "吴司导");
        type(detail, R.id.weixin_edt, "wu_wx");
        type(detail, R.id.email_edt, "wu@example.com");

        // city of residence: continent and country screens lead to the city list of the country
        click(detail, R.id.location_id_layout);
        // The residence row must start ServiceLandActivity in choose_live mode. ChooseCityActivity
        // is then opened directly with location_id 11, without walking through the continent and
        // country screens.
        Intent toLand = started();
        assertEquals(ServiceLandActivity.class.getName(), toLand.getComponent().getClassName());
        assertEquals("choose_live", toLand.getStringExtra("type"));
        Activity cities = Robolectric.buildActivity(ChooseCityActivity.class,
                new Intent(app(), ChooseCityActivity.class).putExtra("location_id", "11")).setup().get();
        ListView cityList = cities.findViewById(R.id.country_list);
        waitUntil(() -> cityList.getAdapter().getCount() > 0);
        pick(cityList, R.id.city_detail_list, "京都");
        // No result is handed back by hand here, unlike with the country picker, yet choosing 京都
        // finishes the city screen and the detail screen shows the city.
        assertTrue(cities.isFinishing());
        assertEquals("京都", text(detail, R.id.location_id));

        // Each `choose` taps the field's row first and then sets the spinner, so the row's tap
        // handler runs before the selection.
        choose(detail, R.id.work_start_layout, workStart, "2012年");
        choose(detail, R.id.card_layout, detail.findViewById(R.id.card_spinner), "2008年");
        choose(detail, R.id.nation_layout, detail.findViewById(R.id.nation_spinner), "回族");
        choose(detail, R.id.nation_place_layout, detail.findViewById(R.id.nation_place_spinner), "四川");
        click(detail, R.id.next_step);
        Activity auth = next(GuideRegistAuthenticationActivity.class);

        JSONObject u = server.find("users", "mobile", "13900000022");
        // The server stores the chosen city's own id, 113, not the location_id 11 the city list
        // was opened with.
        assertEquals("113", u.getString("location_id"));
        // The 2008年 entry is saved as 2008, without the year suffix.
        assertEquals("2008", u.getString("license_date"));
        assertEquals("回族", u.getString("nation"));
        assertEquals("四川", u.getString("nation_place"));

        Spinner insurance = auth.findViewById(R.id.insurance_spinner);
        // The insurance spinner going INVISIBLE is the same readiness wait used for the detail
        // form.
        waitUntil(() -> insurance.getVisibility() == View.INVISIBLE);
        choose(auth, R.id.insurance_layout, insurance, "商业险");
        // pickDate takes 6 to mean June here, as the expected text 2027-06-30 shows.
        pickDate(auth, R.id.insurance_date_layout, 2027, 6, 30);
        waitUntil(() -> "2027-06-30".equals(text(auth, R.id.insurance_date)));
        takePhoto(auth, R.id.driver_card_photo);
        takePhoto(auth, R.id.drivercard_with_user_photo);
        takePhoto(auth, R.id.insurance_photo);
        click(auth, R.id.next_step);
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        for (Activity a : steps) {
            assertTrue(a.getClass().getSimpleName(), a.isFinishing());
        }
        assertEquals("pending_review", u.getString("review_status"));
        // 商业险 is saved as `car_insurance_id` 2, and the insurance photo is stored under
        // `car_safe_certificate`.
        assertEquals("2", u.getString("car_insurance_id"));
        assertEquals("2027-06-30", u.getString("car_insurance_date"));
        assertTrue(u.getString("car_safe_certificate").startsWith("/files/"));
    }

    /**
     * Opens the law link in a WebActivity, then submits a wrong code and then an existing phone
     * number. Each error arrives as a toast with the server's text, no user is added and no screen
     * is started.
     */
    @Test
    public void wrongCodeAndExistingPhoneShowTheServersError() throws Exception {
        Activity register = openRegister(R.id.fleet_layout);
        click(register, R.id.law);
        Intent toWeb = started();
        assertEquals(WebActivity.class.getName(), toWeb.getComponent().getClassName());
        Activity web = Robolectric.buildActivity(WebActivity.class, toWeb).setup().get();
        assertTrue(shadowOf((android.webkit.WebView) web.findViewById(R.id.web)).getLastLoadedUrl().endsWith("/app/accounts/secret"));

        // The user count is taken first so the end of the test can check that neither failed
        // submit created a user.
        int users = server.list("users").size();
        sendCode(register, "13800000002");
        // 000000 is not the code the server sent, so the first submit is refused with the code
        // error.
        type(register, R.id.code_edit, "000000");
        type(register, R.id.password_edit, "whatever1");
        click(register, R.id.next_step);
        waitUntil(() -> "验证码验证失败".equals(ShadowToast.getTextOfLatestToast()));
        // With the right code the submit still fails, because 13800000002 already belongs to a
        // user.
        type(register, R.id.code_edit, server.captchas.get("13800000002"));
        click(register, R.id.next_step);
        waitUntil(() -> "用户已经存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(users, server.list("users").size());
        assertEquals(null, shadow().peekNextStartedActivity());
    }

    /**
     * An account that stops after the account step opens CheckActivity on login. Its result button
     * offers to fill the form in again and leads back to GuideRegistDetailActivity.
     */
    @Test
    public void unfinishedRegistrationOpensTheReviewPage() throws Exception {
        registerAccount(R.id.guide_layout, "13900000023", "guidepass2");
        login("13900000023", "guidepass2");
        Intent toCheck = started();
        assertEquals(CheckActivity.class.getName(), toCheck.getComponent().getClassName());
        Activity check = Robolectric.buildActivity(CheckActivity.class, toCheck).setup().get();
        assertEquals("重新填写", text(check, R.id.result));
        click(check, R.id.result);
        Intent again = started();
        assertEquals(GuideRegistDetailActivity.class.getName(), again.getComponent().getClassName());
    }

    @Test
    public void detailScreensOffline() throws Exception {
        // The stored login lets the detail screens start their profile request, which `offline()`
        // then makes fail.
        storeLogin("13800000004");
        offline();
        ActivityController<FleetRegistDetailActivity> fleet = Robolectric.buildActivity(FleetRegistDetailActivity.class);
        // `fleet.setup().get()` is wrapped in `fails` so the toast and the hidden loading view are
        // checked on the screen it returns; destroying it afterwards must take it off the default
        // EventBus.
        fails("error", () -> fleet.setup().get());
        fleet.destroy();
        assertFalse(EventBus.getDefault().isRegistered(fleet.get()));

        Activity guide = fails("error", () -> open(GuideRegistDetailActivity.class, null));
        type(guide, R.id.name_edt, "吴司导");
        type(guide, R.id.weixin_edt, "wu_wx");
        type(guide, R.id.email_edt, "wu@example.com");
        // Posting a ServiceCityLocation on the default EventBus supplies the city, so the form is
        // complete except for what the failed load would have brought.
        ServiceCityLocation city = new ServiceCityLocation();
        city.setLocation_name("京都");
        EventBus.getDefault().post(city);
        click(guide, R.id.next_step); // the profile never came: nothing to send yet
        assertEquals(null, shadowOf(guide).getNextStartedActivity());
    }

    /**
     * Drives each request of the fleet authentication screen into failure in turn: the load on
     * opening, the two submit requests, the picture upload refused and then offline, and finally a
     * photo whose local copy cannot be written.
     */
    @Test
    public void fleetPicturesFailing() throws Exception {
        storeLogin("13800000004");
        offline();
        fails("error", () -> open(FleetRegistAuthenticationActivity.class, null));
        online();
        // Back online, the screen loads normally, so the three photos are taken before the submit
        // routes are refused.
        ActivityController<FleetRegistAuthenticationActivity> c = Robolectric.buildActivity(FleetRegistAuthenticationActivity.class).setup();
        Activity auth = c.get();
        takePhoto(auth, R.id.driver_card_photo);
        takePhoto(auth, R.id.drivercard_with_user_photo);
        takePhoto(auth, R.id.company_photo);
        refuse("POST", "/app/accounts/lock_pending_review");
        // With the lock route refused the submit ends in the refused toast. The
        // identification-auth route is then refused and the submit is tried again.
        fails(REFUSED, () -> { click(auth, R.id.next_step); return auth; });
        refuse("POST", "/app/supplier_profiles/update_identification_auth");
        fails(REFUSED, () -> { click(auth, R.id.next_step); return auth; });
        refuse("POST", "/app/supplier_profiles/pictures");
        // The base `takePhoto` is called directly so the test does not wait for the photo to
        // appear in its frame after a refused upload.
        fails(REFUSED, () -> { super.takePhoto(auth, R.id.company_photo); return auth; });
        offline();
        fails("error", () -> { super.takePhoto(auth, R.id.company_photo); return auth; });
        notUploadedWhenItsCopyFails(auth, R.id.company_photo);
        c.destroy();
        assertFalse(EventBus.getDefault().isRegistered(auth));
    }

    @Test
    public void guidePicturesFailing() throws Exception {
        storeLogin("13800000003");
        // Seeding `license` and `driving_license` paths gives the screen two saved pictures when
        // it loads, which the submit below sends.
        server.find("users", "mobile", "13800000003").put("license", "/files/l.jpg");
        server.find("users", "mobile", "13800000003").put("driving_license", "/files/d.jpg");
        ActivityController<GuideRegistAuthenticationActivity> c = Robolectric.buildActivity(GuideRegistAuthenticationActivity.class).setup();
        Activity auth = c.get();
        Spinner insurance = auth.findViewById(R.id.insurance_spinner);
        waitUntil(() -> insurance.getVisibility() == View.INVISIBLE);
        choose(auth, R.id.insurance_layout, insurance, "无");
        refuse("POST", "/app/supplier_profiles/pictures");
        fails(REFUSED, () -> { super.takePhoto(auth, R.id.drivercard_with_user_photo); return auth; });
        refuse("POST", "/app/accounts/lock_pending_review");
        fails(REFUSED, () -> { click(auth, R.id.next_step); return auth; }); // the saved pictures are sent
        c.destroy();
        assertFalse(EventBus.getDefault().isRegistered(auth));

        // A handler that throws on identification_auth produces the generic error toast, while
        // `refuse` produces the refused text; opening the screen is checked both ways.
        server.on("GET", "/app/supplier_profiles/identification_auth", call -> { throw new IllegalStateException("dropped"); });
        fails("error", () -> open(GuideRegistAuthenticationActivity.class, null));
        refuse("GET", "/app/supplier_profiles/identification_auth");
        Activity refused = fails(REFUSED, () -> open(GuideRegistAuthenticationActivity.class, null));
        click(refused, R.id.insurance_layout);
        click(refused, R.id.next_step); // the saved pictures never came: nothing to check against yet
        fails(REFUSED, () -> { super.takePhoto(refused, R.id.driver_card_photo); return refused; });
        offline();
        fails("error", () -> { super.takePhoto(refused, R.id.drivercard_with_user_photo); return refused; });
        notUploadedWhenItsCopyFails(refused, R.id.driver_card_photo);
    }

    /** Offline, a photo whose copy can't be written is not sent: no upload, so no failure toast. */
    private void notUploadedWhenItsCopyFails(Activity auth, int frame) throws Exception {
        dcimUnwritable();
        int shown = ShadowToast.shownToastCount();
        super.takePhoto(auth, frame);
        // `settle()` lets any pending work finish, so a toast posted late would still be counted.
        settle();
        assertEquals(shown, ShadowToast.shownToastCount());
    }

    /** What the app makes of refuse()'s status. */
    private static final String REFUSED = "验证码验证失败";

    /**
     * A UI action that returns the screen it acted on, so `fails` can check that screen's loading
     * view; `run` may throw checked exceptions, unlike Runnable.
     */
    private interface Step {
        Activity run() throws Exception;
    }

    /** Runs the step on the screen it returns, whose request fails: the toast shows and the loading tip is gone. */
    private Activity fails(String toast, Step step) throws Exception {
        // Counting toasts before the step lets the wait tell a new toast from an older one with
        // the same text, as happens when two refused requests follow each other.
        int shown = ShadowToast.shownToastCount();
        Activity a = step.run();
        waitUntil(() -> ShadowToast.shownToastCount() > shown);
        // Lets the remaining work run so that the latest toast is the final one and the loading
        // view has had time to hide.
        settle();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.findViewById(R.id.view_container).getVisibility());
        return a;
    }

    /** Log-in screen, agreement, identity choice; returns the phone/code/password screen. */
    private Activity openRegister(int typeLayout) throws Exception {
        // StartActivity is the first entry in `steps`, so a completed registration also checks
        // that the start screen finishes.
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        steps.add(start);
        click(start, R.id.goto_register);
        Activity agreement = next(RegisteAgreementActivity.class);
        assertTrue(shadowOf((android.webkit.WebView) agreement.findViewById(R.id.web)).getLastLoadedUrl().endsWith("/app/accounts/net_sign"));
        click(agreement, R.id.agree);
        Activity choose = next(ChooseTypeActivity.class);
        // Pressing next before choosing an identity only shows the prompt toast; the test then
        // picks `typeLayout` and presses next again.
        click(choose, R.id.next_step);
        assertEquals("请先选择身份", ShadowToast.getTextOfLatestToast());
        click(choose, typeLayout);
        click(choose, R.id.next_step);
        return next(RegisterActivity.class);
    }

    /** Steps 1-2 with the SMS code the server sent; returns the step 3 screen. */
    private Activity registerAccount(int typeLayout, String mobile, String password) throws Exception {
        Activity register = openRegister(typeLayout);
        sendCode(register, mobile);
        // The code is read from `server.captchas`, where the server keeps the code it sent to this
        // number.
        type(register, R.id.code_edit, server.captchas.get(mobile));
        type(register, R.id.password_edit, password);
        click(register, R.id.next_step);
        Intent toDetail = started();
        // The detail screen receives the new user's token in its Intent. Its class is read from
        // the Intent, so the identity picked at the start decides between the fleet and guide
        // detail screens.
        assertEquals(server.find("users", "mobile", mobile).getString("user_token"), toDetail.getStringExtra("user_token"));
        Activity detail = Robolectric.buildActivity(Class.forName(toDetail.getComponent().getClassName()).asSubclass(Activity.class), toDetail).setup().get();
        steps.add(detail);
        return detail;
    }

    private void sendCode(Activity register, String mobile) throws Exception {
        type(register, R.id.phone_edit, mobile);
        click(register, R.id.send_identifying_code);
        // The send button reading 30s means the countdown has started; the server must then hold a
        // code for the number.
        waitUntil(() -> "30s".equals(text(register, R.id.send_identifying_code)));
        assertNotNull(server.captchas.get(mobile));
    }

    /** Opens the screen that the last one started, with that Intent. */
    private <T extends Activity> T next(Class<T> c) throws Exception {
        Intent i = started();
        // Fails when the started screen is not `c`, so every step checks where the flow went
        // before building it.
        assertEquals(c.getName(), i.getComponent().getClassName());
        T a = Robolectric.buildActivity(c, i).setup().get();
        steps.add(a);
        return a;
    }

    /** The camera's part, then the photo shows in its frame. */
    @Override
    protected void takePhoto(Activity screen, int frame) throws Exception {
        super.takePhoto(screen, frame);
        ImageView photo = screen.findViewById(frame);
        // Waits until the frame's ImageView has a drawable. The failure tests call
        // `super.takePhoto` to skip this wait.
        waitUntil(() -> photo.getDrawable() != null);
    }

    private ShadowApplication shadow() {
        // Activity starts are read from the shadow of the MainApplication instance, which
        // `started()` and the no-start checks peek at and clear.
        return shadowOf(MainApplication.getInstance());
    }

    /** The last screen started (waiting for it); forgets the others. */
    private Intent started() throws Exception {
        waitUntil(() -> shadow().peekNextStartedActivity() != null);
        Intent i = shadow().getNextStartedActivity();
        // Clearing the other queued starts means the next `started()` waits for a start made after
        // this call.
        shadow().clearNextStartedActivities();
        return i;
    }

    /** Taps the row of a grouped list (outer rows each hold an inner list) whose text is name. */
    private static void pick(ListView outer, int innerId, String name) {
        // Each outer row's view is built fresh through getView with no recycled view, and its
        // inner list is searched; the first matching item is clicked with its position as its id.
        for (int row = 0; row < outer.getAdapter().getCount(); row++) {
            ListView inner = outer.getAdapter().getView(row, null, outer).findViewById(innerId);
            for (int i = 0; i < inner.getAdapter().getCount(); i++) {
                View item = inner.getAdapter().getView(i, null, inner);
                if (hasText(item, name)) {
                    inner.performItemClick(item, i, i);
                    return;
                }
            }
        }
        // Reached only when no inner list of any row holds the name.
        throw new AssertionError(name + " not listed");
    }

    /** Taps the field's row, then picks the entry whose text is item. */
    private void choose(Activity a, int row, Spinner spinner, String item) throws Exception {
        click(a, row);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (hasText(spinner.getAdapter().getView(i, null, spinner), item)) {
                spinner.setSelection(i);
                // Spinner selection callbacks are delivered through the main looper, so `idle()`
                // runs them before the next step.
                idle();
                return;
            }
        }
        throw new AssertionError(item + " not offered");
    }
}
