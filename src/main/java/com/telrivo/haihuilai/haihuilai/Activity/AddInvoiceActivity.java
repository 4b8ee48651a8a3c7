/*
 * Screen that either collects a new overseas bank account for invoices or shows an existing one
 * read-only, depending on whether an "invoice_account_id" extra arrives. In add mode the user
 * types the account fields, takes or picks a photo for one signature and draws another in
 * LandscapeActivity; onActivityResult keeps these as signBitmap and signFile. The preview button
 * then checks the fields, uploads everything to the preview endpoint and opens
 * InvoicePreviewActivity with the ids the server returns. In view mode getData fetches the
 * account, setData fills the fields and loads both signature images, and no click listeners are
 * attached. The first_press flag is shared by onClick, the upload callbacks and onResume to block
 * duplicate submissions.
 */
package com.telrivo.haihuilai.haihuilai.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.ext.HttpCallback;
import com.android.volley.ext.tools.HttpTools;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.telrivo.haihuilai.baselibary.chengframe.BaseActivity;
import com.telrivo.haihuilai.haihuilai.EntityClass.CreatInvoice;
import com.telrivo.haihuilai.haihuilai.EntityClass.InvoiceDetail;
import com.telrivo.haihuilai.haihuilai.EntityClass.PhotoHelper;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseArray;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseObject;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.EditUtil;
import com.telrivo.haihuilai.haihuilai.Utils.GoActivityHelper;
import com.telrivo.haihuilai.haihuilai.Utils.PhotoUtils;
import com.telrivo.haihuilai.haihuilai.Utils.PicUtill;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;
import com.telrivo.haihuilai.haihuilai.Utils.Utils;
import com.telrivo.haihuilai.haihuilai.Views.PhotoLayout;

import java.io.File;
import java.util.Map;

/**
 * 增加Invoice界面
 */
public class AddInvoiceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for InvoicePreviewActivity; a RESULT_OK coming back under this code closes this
     * screen as well.
     */
    private static final int CREATE_INVOICE = 9999;
    private TextView preview_invoice;
    private View cardholder_line, account_number_line, address_line, bank_name_line, branch_line, iban_line, swiftbic_line, name_line;
    private EditText account_number, address, bank_name, beneficiary_add, branch, iban, swiftbic, name, cardholder;
    private PhotoLayout account_signature,sign;
    private HttpTools httpTools;
    private String invoice_id;
    private InvoiceDetail invoiceDetail;
    /**
     * Signature photo from the camera or gallery, shown in account_signature; it is set only in
     * onActivityResult and is uploaded as "company_signature".
     */
    private Bitmap signBitmap;
    /**
     * Drawn signature file from LandscapeActivity, shown in sign and uploaded as
     * "account_signature"; the preview check requires it to be non-null.
     */
    private File signFile;
    /**
     * Guard against a double tap on preview: it is cleared when a submission starts and set again
     * on a failed check, a server error, a network error or onResume.
     */
    private boolean first_press = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_invoice);
        httpTools = new HttpTools(this);
        // An empty or absent id selects add mode; any other value selects read-only view mode for
        // that account.
        invoice_id = getIntent().getStringExtra("invoice_account_id");
        initViews();
        initListeners();
        // The id is read before initViews and initListeners because both use it to choose the
        // toolbar title and whether to attach click handlers.
        if (!TextUtils.isEmpty(invoice_id)) {
            getData();
            preview_invoice.setVisibility(View.GONE);
            setEditFalse();
        } else {
            setEditFocusChange();//对Edittext设置焦点监听
        }
    }

    //不可编辑
    private void setEditFalse() {
        // Clearing both focusable flags stops the keyboard from opening, so setData's values can
        // be read but not changed; the views stay enabled.
        account_number.setFocusable(false);
        account_number.setFocusableInTouchMode(false);
        address.setFocusable(false);
        address.setFocusableInTouchMode(false);
        bank_name.setFocusable(false);
        bank_name.setFocusableInTouchMode(false);
        branch.setFocusable(false);
        branch.setFocusableInTouchMode(false);
        iban.setFocusable(false);
        iban.setFocusableInTouchMode(false);
        swiftbic.setFocusable(false);
        swiftbic.setFocusableInTouchMode(false);
        name.setFocusable(false);
        name.setFocusableInTouchMode(false);
        cardholder.setFocusable(false);
        cardholder.setFocusableInTouchMode(false);
        beneficiary_add.setFocusable(false);
        beneficiary_add.setFocusableInTouchMode(false);
    }

    //对Edittext设置焦点监听
    private void setEditFocusChange() {
        // Each field is paired with its underline view so EditUtil can react to focus changes;
        // beneficiary_add has no line view and is not included.
        EditUtil.setEditFocusChange(account_number, account_number_line);
        EditUtil.setEditFocusChange(address, address_line);
        EditUtil.setEditFocusChange(bank_name, bank_name_line);
        EditUtil.setEditFocusChange(branch, branch_line);
        EditUtil.setEditFocusChange(iban, iban_line);
        EditUtil.setEditFocusChange(swiftbic, swiftbic_line);
        EditUtil.setEditFocusChange(name, name_line);
        EditUtil.setEditFocusChange(cardholder, cardholder_line);
    }

    //初始化控件
    private void initViews() {
        // With no id the title reads "add overseas account"; otherwise it reads just "overseas
        // account".
        if (TextUtils.isEmpty(invoice_id)) {
            initToolbar("添加境外账户");
        } else {
            initToolbar("境外账户");
        }
        preview_invoice = initTextView(R.id.preview_invoice);
        cardholder = initEditText(R.id.cardholder);
        account_number = initEditText(R.id.account_number);
        address = initEditText(R.id.address);
        bank_name = initEditText(R.id.bank_name);
        beneficiary_add = initEditText(R.id.beneficiary_add);
        branch = initEditText(R.id.branch);
        iban = initEditText(R.id.iban);
        swiftbic = initEditText(R.id.swiftbic);
        name = initEditText(R.id.name);
        account_signature = (PhotoLayout) findViewById(R.id.account_signature);
        sign=(PhotoLayout)findViewById(R.id.sign);
        cardholder_line = findViewById(R.id.cardholder_line);
        account_number_line = findViewById(R.id.account_number_line);
        address_line = findViewById(R.id.address_line);
        bank_name_line = findViewById(R.id.bank_name_line);
        branch_line = findViewById(R.id.branch_line);
        iban_line = findViewById(R.id.iban_line);
        swiftbic_line = findViewById(R.id.swiftbic_line);
        name_line = findViewById(R.id.name_line);
    }

    //初始化监听
    private void initListeners() {
        // In view mode none of the three views gets a listener, so tapping the signatures or the
        // hidden preview button does nothing.
        if (TextUtils.isEmpty(invoice_id)) {
            preview_invoice.setOnClickListener(this);
            account_signature.setOnClickListener(this);
            sign.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign:
                // Request code 1 matches the branch in onActivityResult that expects result code
                // 101 and reads the drawn signature from the static path.
                startActivityForResult(new Intent(this,LandscapeActivity.class),1);
                break;
            case R.id.account_signature:
                // The photo result comes back through onActivityResult under
                // GoActivityHelper.TO_TAKE_PHOTO or TO_LOOK_PHOTO.
                PhotoUtils.takePhoto(this);
                break;
            case R.id.preview_invoice:
                // first_press is cleared before validating so a second tap while the upload runs
                // falls through to the break and is ignored.
                if (first_press) {
                    first_press = false;
                    String account_num = account_number.getText().toString();
                    String card_holder = cardholder.getText().toString();
                    String account_address = address.getText().toString();
                    String account_bank = bank_name.getText().toString();
                    String account_benef = beneficiary_add.getText().toString();
                    String account_branch = branch.getText().toString();
                    String account_swift = swiftbic.getText().toString();
                    String object_name = name.getText().toString();
                    // iban is not part of this check, so it may be left empty; a missing drawn
                    // signature (signFile) fails the check, but a missing photo does not.
                    if (TextUtils.isEmpty(account_num) || TextUtils.isEmpty(card_holder) || TextUtils.isEmpty(account_address) || TextUtils.isEmpty(account_bank) || TextUtils.isEmpty(account_benef) || TextUtils.isEmpty(account_branch) || TextUtils.isEmpty(account_swift) || TextUtils.isEmpty(object_name)|| signFile==null) {
                        Utils.showShortToast("请填写完整信息");
                        first_press = true;
                    } else {
                        update();
                    }
                }
                break;
        }
    }

    private void update() {
        // The photo bitmap is written to a file first because the upload takes files, not bitmaps;
        // that file becomes "company_signature".
        PhotoHelper photoHelper = PhotoUtils.writePhotoFile(signBitmap);
        File file = photoHelper.getFile();
        Map params = UserStateUtil.getInstace().getUserInfoParams();
        params.put("account_number", account_number.getText().toString());
        params.put("cardholder", cardholder.getText().toString());
        params.put("address", address.getText().toString());
        params.put("bank_name", bank_name.getText().toString());
        params.put("beneficiary_add", beneficiary_add.getText().toString());
        params.put("branch", branch.getText().toString());
        params.put("iban", iban.getText().toString());
        params.put("swiftbic", swiftbic.getText().toString());
        params.put("name", name.getText().toString());
        // Each file is added only when present, so the request carries whichever signatures exist.
        if (file!=null){
            params.put("company_signature", file);
        }
        if (signFile!=null) {
            params.put("account_signature", signFile);
        }
        // The callbacks run after this method returns, so first_press stays cleared until onResult
        // or onError reports a failure.
        httpTools.upload("https://www.app.example/app/invoice_accounts/preview", params, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String s) {
                Log.e("response_data",s);
                ResponseObject<CreatInvoice> responseObject=JSON.parseObject(s, new TypeReference<ResponseObject<CreatInvoice>>(){});
                // The temporary photo file is deleted only on success; a failure shows the server's
                // message and lets the button be tapped again.
                if (responseObject.isSuccess()){
                    if (file != null && file.exists()) {
                        file.delete();
                    }
                    CreatInvoice invoice=responseObject.getData();
                    Intent intent = new Intent(AddInvoiceActivity.this, InvoicePreviewActivity.class);
                    intent.putExtra("account_number", account_number.getText().toString());
                    intent.putExtra("address", address.getText().toString());
                    intent.putExtra("bank_name", bank_name.getText().toString());
                    intent.putExtra("beneficiary_add", beneficiary_add.getText().toString());
                    intent.putExtra("branch", branch.getText().toString());
                    intent.putExtra("iban", iban.getText().toString());
                    intent.putExtra("swiftbic", swiftbic.getText().toString());
                    intent.putExtra("name", name.getText().toString());
                    intent.putExtra("cardholder", cardholder.getText().toString());
                    intent.putExtra("account_signature_id",invoice.getAccount_signature_id());
                    intent.putExtra("company_signature_id",invoice.getCompany_signature_id());
                    intent.putExtra("url",invoice.getUrl());
                    intent.putExtra("type","add_invoice");
                    // The preview gets the typed values plus the server's signature ids and url,
                    // and the result is awaited under CREATE_INVOICE so a confirmed invoice can
                    // close this screen.
                    startActivityForResult(intent, CREATE_INVOICE);
                } else {
                    first_press = true;
                    Utils.showShortToast(responseObject.getErrorMsg());
                }
            }

            @Override
            public void onError(Exception e) {
                // Resetting the flag lets the user tap preview again after the network failure.
                first_press = true;
                Utils.showShortToast("请检查网络");
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onLoading(long l, long l1) {

            }
        });


    }

    /**
     * Computed once when the class loads, so every drawn signature in the process reads the same
     * file name, which embeds the uptime at that moment.
     */
    public static String path= Environment.getExternalStorageDirectory().toString()+"/DCIM/Bitmap["
            + SystemClock.uptimeMillis() + "].png";
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both photo sources end up as a file path that is downsized and compressed before
        // display.
        if (resultCode == RESULT_OK && (requestCode == GoActivityHelper.TO_TAKE_PHOTO || requestCode == GoActivityHelper.TO_LOOK_PHOTO)) {
            String path;
            // A camera result brings its own path in the "image_path" extra, while a gallery
            // result brings a Uri that must be resolved to a real file path.
            if (requestCode == GoActivityHelper.TO_TAKE_PHOTO) {
                path = data.getStringExtra("image_path");
                Log.i("123", path);
            } else {
                Uri uri = data.getData();
                path = PicUtill.getRealFilePath(this, uri);
            }
            // The picture is resized with 720 and 1080 as its limits and then compressed, which
            // keeps the bitmap that update later writes to a file small.
            signBitmap = PicUtill.compressImage(PicUtill.resizeBitmap(path, 720, 1080));
            account_signature.setImageBitmap(signBitmap);
        }else if (requestCode==CREATE_INVOICE&&resultCode==RESULT_OK){
            // Preview returned RESULT_OK, meaning the invoice was created, so the form is no
            // longer needed.
            finish();
        }else if (requestCode==1&&resultCode==101){
            // 2.设置参数
            BitmapFactory.Options options = new BitmapFactory.Options();
            // 2.1.设置采样率,采样率越大,图片像素越小
            options.inSampleSize = 2;
            // 3.解码文件
            Bitmap bm = BitmapFactory.decodeFile(path,options);
            // The path here is the static field, not the local one in the photo branch;
            // inSampleSize 2 halves each side, so a 1600x800 drawing decodes to 800x400.
            sign.setImageBitmap(bm);
            // Only a file is kept for upload; the decoded bitmap is used just for display.
            signFile = new File(path);
        }
    }

    //获取数据
    public void getData() {
        // The account is requested by the id from the intent, together with the user info
        // parameters.
        Map params = UserStateUtil.getInstace().getUserInfoParams();
        params.put("id", invoice_id);
        httpTools.get("https://www.app.example/app/invoice_accounts/edit", params, new HttpCallback() {
            @Override
            public void onStart() {
                // The loading tip stays up past onFinish; it is hidden by an error here or by the
                // image loads that setData starts.
                setLoadingTips();
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String s) {
                ResponseObject<InvoiceDetail> invoiceDetailResponse = JSON.parseObject(s, new TypeReference<ResponseObject<InvoiceDetail>>() {
                });
                // On success the fields are filled at once, while the images arrive later from
                // their own requests.
                if (invoiceDetailResponse.isSuccess()) {
                    invoiceDetail = invoiceDetailResponse.getData();
                    setData(invoiceDetail);
                } else {
                    hideLoadingTips();
                    Utils.showLongToast(invoiceDetailResponse.getErrorMsg());
                }
            }

            @Override
            public void onError(Exception e) {
                hideLoadingTips();
                Utils.showShortToast("请检查网络");
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onLoading(long l, long l1) {

            }
        });
    }

    //设置信息
    public void setData(InvoiceDetail invoiceDetail) {
        account_number.setText(invoiceDetail.getAccount_number());
        address.setText(invoiceDetail.getAddress());
        bank_name.setText(invoiceDetail.getBank_name());
        beneficiary_add.setText(invoiceDetail.getBeneficiary_add());
        branch.setText(invoiceDetail.getBranch());
        iban.setText(invoiceDetail.getIban());
        swiftbic.setText(invoiceDetail.getSwiftbic());
        name.setText(invoiceDetail.getName());
        cardholder.setText(invoiceDetail.getCardholder());
        // A fresh request queue is built for each call, and both image requests are added to it.
        RequestQueue requestQueue = Volley.newNoCacheRequestQueue(AddInvoiceActivity.this);
        ImageRequest accountSignatureRequest = new ImageRequest(AddInvoiceActivity.this, "https://www.app.example" + invoiceDetail.getAccount_signature(),
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        // Whichever image arrives first hides the loading tip; a null bitmap
                        // leaves it shown and changes no view.
                        if (response != null) {
                            hideLoadingTips();
                            // The account signature image is shown in sign and the company
                            // signature in account_signature, the same pairing that update uses
                            // when it uploads.
                            sign.setImageBitmap(response);
                        }
                    }
                }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoadingTips();
            }
        });
        requestQueue.add(accountSignatureRequest);

        ImageRequest companySignatureRequest = new ImageRequest(AddInvoiceActivity.this, "https://www.app.example" + invoiceDetail.getCompany_signature(),
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        if (response != null) {
                            hideLoadingTips();
                            account_signature.setImageBitmap(response);
                        }
                    }
                }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoadingTips();
            }
        });
        requestQueue.add(companySignatureRequest);
    }

    //修改Invoice
    private void editInvoice() {
        // Builds the same fields and files as update, plus "invoice_account_id", but sends them to
        // the update endpoint.
        PhotoHelper photoHelper = PhotoUtils.writePhotoFile(signBitmap);
        File file = photoHelper.getFile();
        Map params = UserStateUtil.getInstace().getUserInfoParams();
        params.put("account_number", account_number.getText().toString());
        params.put("cardholder", cardholder.getText().toString());
        params.put("address", address.getText().toString());
        params.put("bank_name", bank_name.getText().toString());
        params.put("beneficiary_add", beneficiary_add.getText().toString());
        params.put("branch", branch.getText().toString());
        params.put("iban", iban.getText().toString());
        params.put("swiftbic", swiftbic.getText().toString());
        params.put("invoice_account_id", invoice_id);
        params.put("name", name.getText().toString());
        if (file!=null){
            params.put("company_signature", file);
        }
        if (signFile!=null) {
            params.put("account_signature", signFile);
        }
        httpTools.upload("https://www.app.example/app/invoice_accounts/update_invoice_account", params, new HttpCallback() {
            @Override
            public void onStart() {
                setLoadingTips();
            }

            @Override
            public void onFinish() {
                // The loading tip is hidden here for success and failure alike, unlike in update,
                // which shows no loading tip at all.
                hideLoadingTips();
            }

            @Override
            public void onResult(String s) {
                Log.e("response_data", s);
                // The flag is reset before parsing, so after a server error the user can submit
                // again.
                first_press = true;
                ResponseArray responseArray = JSON.parseObject(s, ResponseArray.class);
                if (responseArray.isSuccess()) {
                    Utils.showShortToast("Invoice修改成功");
                    // RESULT_OK tells the screen that started this one that the account changed
                    // before this one closes.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Utils.showShortToast(responseArray.getErrorMsg());
                }
            }

            @Override
            public void onError(Exception e) {
                Utils.showShortToast("请检查网络");
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onLoading(long l, long l1) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the user comes back, for example after leaving the preview without confirming, the
        // preview button works again.
        first_press = true;
    }
}
