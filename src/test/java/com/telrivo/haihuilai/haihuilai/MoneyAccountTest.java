/*
 * Drives the settlement-account and overseas invoice-account screens end to end against the test
 * server, then checks the records the server stored and what the screens show on a later visit.
 * Each settlement form goes through a confirmation dialog to an agreement screen, and signing
 * there opens a landscape signature screen. The helpers confirm and signAgreement walk that chain.
 * Results are handed back with receiveResult, because the Robolectric shadows do not route one
 * activity's result to another. The invoice test also switches the network off and on to check
 * that failed requests are reported and leave buttons usable.
 */
package com.telrivo.haihuilai.haihuilai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.telrivo.haihuilai.haihuilai.Activity.AddInvoiceActivity;
import com.telrivo.haihuilai.haihuilai.Activity.BindSettlementAccountActivity;
import com.telrivo.haihuilai.haihuilai.Activity.InvoiceListActivity;
import com.telrivo.haihuilai.haihuilai.Activity.InvoicePreviewActivity;
import com.telrivo.haihuilai.haihuilai.Activity.LandscapeActivity;
import com.telrivo.haihuilai.haihuilai.Activity.MainActivity;
import com.telrivo.haihuilai.haihuilai.Activity.SignAgreementActivity;
import com.telrivo.haihuilai.haihuilai.Activity.UserIncomeActivity;
import com.telrivo.haihuilai.haihuilai.Activity.YinlianActivity;
import com.telrivo.haihuilai.haihuilai.Activity.ZhifubaoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Settlement accounts and overseas invoice accounts. */
public class MoneyAccountTest extends AppTestBase {

    /** Confirms the DialogHelper dialog and waits for the screen it opens. */
    private Intent confirm(Activity a, Class<?> opens) throws Exception {
        // The dialog's confirm button is what starts the next screen. Polling until a start is
        // queued keeps next from looking before the activity has asked for one.
        sure();
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        return next(a, opens);
    }

    /** Signs the agreement the account form opened; the agreement screen then closes. */
    private void signAgreement(Intent agreement) throws Exception {
        SignAgreementActivity s = open(SignAgreementActivity.class, agreement);
        click(s, R.id.sign);
        Intent sign = next(s, LandscapeActivity.class);
        // The type extra passes unchanged from the agreement screen to the signature screen.
        assertEquals(agreement.getStringExtra("type"), sign.getStringExtra("type"));
        LandscapeActivity l = open(LandscapeActivity.class, sign);
        signAndSave(l);
        waitUntil(l::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(l).getResultCode());
        // The signature screen's result is delivered to the agreement screen with the very intent
        // it started, and the agreement screen is expected to finish in response.
        shadowOf(s).receiveResult(sign, Activity.RESULT_OK, shadowOf(l).getResultIntent());
        assertTrue(s.isFinishing());
    }

    @Test
    public void bindAlipayThenTheAccountIsListed() throws Exception {
        // The account is later looked up under user_id 1, so this login number is the one the
        // seeded data ties to that user.
        storeLogin("13800000001");
        // has_bank false opens the hub with its add options showing. On the later visit, with an
        // account bound, the same option is hidden.
        BindSettlementAccountActivity b = open(BindSettlementAccountActivity.class,
                new Intent(app(), BindSettlementAccountActivity.class).putExtra("has_bank", false));
        click(b, R.id.zhifubao_layout);
        ZhifubaoActivity z = open(ZhifubaoActivity.class, next(b, ZhifubaoActivity.class));
        type(z, R.id.zhifubao, "fleet@alipay.example");
        // Only the account field is filled at this point, so the form must refuse with a toast and
        // start nothing.
        click(z, R.id.ensure_add);
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
        type(z, R.id.name, "张车队");
        click(z, R.id.ensure_add);
        Intent agreement = confirm(z, SignAgreementActivity.class);
        assertEquals("Alipay", agreement.getStringExtra("type"));
        // The agreement URL carries the account kind as a query parameter, matching the type
        // extra.
        assertTrue(agreement.getStringExtra("url").contains("/app/accounts/agreement?type=Alipay"));
        signAgreement(agreement);

        JSONObject acc = server.find("accounts", "user_id", "1");
        assertEquals("fleet@alipay.example", acc.getString("zhifubao"));
        assertEquals("张车队", acc.getString("cardholder"));
        assertTrue(b.isFinishing());    // AddBank closes the hub

        // On a later visit, the personal centre's income page opens the account list.
        MainActivity home = open(MainActivity.class, new Intent(app(), MainActivity.class));
        click(home, R.id.user_center_layout);
        // A one-element array lets the lambda hand the started intent out of the polling loop.
        Intent[] income = new Intent[1];
        // The income entry is clicked again on each poll until the started intent says has_bank
        // true. The home screen's flag is only right once its data has loaded, and earlier clicks
        // can start the page with false.
        waitUntil(() -> {
            click(home, R.id.user_income_layout);
            income[0] = shadowOf(home).getNextStartedActivity();
            return income[0].getBooleanExtra("has_bank", false);
        });
        UserIncomeActivity u = open(UserIncomeActivity.class, income[0]);
        click(u, R.id.right_text);
        BindSettlementAccountActivity again = open(BindSettlementAccountActivity.class, next(u, BindSettlementAccountActivity.class));
        // With an account already bound, the hub hides the option to add another of this kind and
        // lists the existing one instead.
        assertEquals(View.GONE, again.findViewById(R.id.zhifubao_layout).getVisibility());
        waitUntil(() -> count(again, R.id.account_list) == 1);
        assertEquals("支付宝", row(list(again, R.id.account_list), 0, R.id.account_type));
        // The row shows a label followed by the account value as it was typed into the form.
        assertEquals("账号：fleet@alipay.example", row(list(again, R.id.account_list), 0, R.id.account_number));
    }

    @Test
    public void bindBankCardSendsTheCardWithTheSignature() throws Exception {
        storeLogin("13800000002");
        BindSettlementAccountActivity b = open(BindSettlementAccountActivity.class,
                new Intent(app(), BindSettlementAccountActivity.class));
        click(b, R.id.yinlian_layout);
        YinlianActivity y = open(YinlianActivity.class, next(b, YinlianActivity.class));
        type(y, R.id.account_name, "中国银行");
        type(y, R.id.account_branch, "北京分行");
        type(y, R.id.card_name, "李司导");
        type(y, R.id.card_number, "6217000000000001");
        click(y, R.id.ensure_add);
        Intent agreement = confirm(y, SignAgreementActivity.class);
        assertEquals("Bank", agreement.getStringExtra("type"));
        signAgreement(agreement);

        JSONObject acc = server.find("accounts", "user_id", "2");
        assertEquals("Bank", acc.getString("type"));
        assertEquals("中国银行", acc.getString("bank_name"));
        assertEquals("北京分行", acc.getString("branch"));
        assertEquals("6217000000000001", acc.getString("account_number"));
        // The signature is stored as a path under /files/, so the signed image was uploaded along
        // with the card.
        assertTrue(acc.getString("signature").startsWith("/files/"));

        // one settlement account per user
        ZhifubaoActivity z = open(ZhifubaoActivity.class, new Intent(app(), ZhifubaoActivity.class));
        type(z, R.id.zhifubao, "li@alipay.example");
        type(z, R.id.name, "李司导");
        click(z, R.id.ensure_add);
        // Confirming the second form submits it for user 2, who already holds the bank account.
        // The refusal is checked only through the toast that follows.
        sure();
        waitUntil(() -> "已经有账户".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void addInvoiceAccountWithSignaturesThenViewIt() throws Exception {
        storeLogin("13800000001");
        InvoiceListActivity list = open(InvoiceListActivity.class, new Intent(app(), InvoiceListActivity.class));
        // User 1 starts with one seeded invoice account, which is why two exist after this test
        // adds one.
        waitUntil(() -> count(list, R.id.invoice_list) == 1);
        click(list, R.id.add_invoice);
        AddInvoiceActivity a = open(AddInvoiceActivity.class, next(list, AddInvoiceActivity.class));
        type(a, R.id.cardholder, "ZHANG FLEET TH");
        type(a, R.id.account_number, "TH0099887766");
        type(a, R.id.address, "88 Sukhumvit, Bangkok");
        type(a, R.id.bank_name, "Bangkok Bank");
        type(a, R.id.beneficiary_add, "333 Silom Road, Bangkok");
        type(a, R.id.branch, "Silom");
        type(a, R.id.swiftbic, "BKKBTHBK");
        type(a, R.id.name, "Zhang Fleet Thailand");
        click(a, R.id.preview_invoice);
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());    // not signed yet

        click(a, R.id.sign);
        Intent sign = next(a, LandscapeActivity.class);
        LandscapeActivity l = open(LandscapeActivity.class, sign);
        signAndSave(l);
        // This signature screen ends with result code 101 and no data intent, not RESULT_OK, and
        // the form still takes the signature and shows it in its sign view.
        assertEquals(101, shadowOf(l).getResultCode());
        shadowOf(a).receiveResult(sign, 101, null);
        assertNotNull(((ImageView) a.findViewById(R.id.sign)).getDrawable());

        // company seal: the camera is the device's, the test writes its photo
        Intent camera = openCamera(a, R.id.account_signature);
        // The camera result carries the written photo's path in the image_path extra, which the
        // form uses as the company seal.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("image_path", photo().getPath()));

        // with the network down the preview fails, is reported, and the button works again
        offline();
        click(a, R.id.preview_invoice);
        waitUntil(() -> "请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        online();
        click(a, R.id.preview_invoice);
        // Preview starts only after the form's request answers, so the test waits for the start
        // before reading it.
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent preview = next(a, InvoicePreviewActivity.class);
        assertEquals("add_invoice", preview.getStringExtra("type"));
        // The seal is uploaded before the preview opens, and its server id travels in the intent.
        assertNotNull(preview.getStringExtra("company_signature_id"));
        InvoicePreviewActivity p = open(InvoicePreviewActivity.class, preview);
        // Resetting the toast record makes the wait below see only a toast from this attempt, not
        // the earlier network toast that would still be the latest.
        ShadowToast.reset();
        offline();
        click(p, R.id.create_invoice);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        online();
        click(p, R.id.create_invoice);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // After the failed attempt the create button opens its confirmation dialog again.
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "境外账户添加成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());

        List<JSONObject> mine = server.where("invoice_accounts", "user_id", "1");
        // The seeded account plus the new one gives two. The new one is at index 1 in stored
        // order.
        assertEquals(2, mine.size());
        JSONObject created = mine.get(1);
        assertEquals("TH0099887766", created.getString("account_number"));
        assertTrue(created.getString("account_signature").startsWith("/files/"));
        assertTrue(created.getString("company_signature").startsWith("/files/"));

        InvoiceListActivity again = open(InvoiceListActivity.class, new Intent(app(), InvoiceListActivity.class));
        waitUntil(() -> count(again, R.id.invoice_list) == 2);
        // Row 1 is the account just created, matching the server list order.
        clickItem(again, R.id.invoice_list, 1);
        Intent view = next(again, AddInvoiceActivity.class);
        assertEquals(created.getString("invoice_account_id"), view.getStringExtra("invoice_account_id"));
        AddInvoiceActivity v = open(AddInvoiceActivity.class, view);
        // The detail fields fill in only after the account loads, so the test waits for a
        // non-empty account number.
        waitUntil(() -> text(v, R.id.account_number).length() > 0);
        assertEquals("TH0099887766", text(v, R.id.account_number));
        assertEquals("Silom", text(v, R.id.branch));
        // In view mode the preview button is hidden and the fields cannot take focus, so nothing
        // can be edited.
        assertEquals(View.GONE, v.findViewById(R.id.preview_invoice).getVisibility());
        assertFalse(v.findViewById(R.id.account_number).isFocusable());

        // opened with the network down: the loading ends and the failure is reported
        ShadowToast.reset();
        offline();
        // The same view intent is reused, so the screen tries to load the same account with the
        // network down.
        AddInvoiceActivity off = open(AddInvoiceActivity.class, view);
        waitUntil(() -> "请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        // The container stays hidden when loading fails, so no half-filled form is shown.
        assertEquals(View.GONE, off.findViewById(R.id.view_container).getVisibility());
    }
}
