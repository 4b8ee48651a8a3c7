/*
 * Shows and edits one temporary guide record, identified by the "driver_id" extra the activity is
 * started with. onCreate starts a chain of calls: getInsurance loads the insurance list into the
 * spinner adapter, and only if that succeeds does it call getData. getData fetches the guide's
 * details and passes them to setData, which fills the form, matches the stored insurance against
 * the adapter list and loads the two remote images. Photos picked through PhotoUtils come back in
 * onActivityResult, and mPick decides which slot they fill. The save button checks the form and
 * calls editInfo to upload it, and the bottom button asks for confirmation and then calls
 * deleteTemporary.
 */
package com.telrivo.haihuilai.haihuilai.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.ext.HttpCallback;
import com.android.volley.ext.tools.BitmapTools;
import com.android.volley.ext.tools.HttpTools;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.telrivo.haihuilai.baselibary.chengframe.BaseActivity;
import com.telrivo.haihuilai.haihuilai.Adapter.InsuranceSpinnerAdapter;
import com.telrivo.haihuilai.haihuilai.EntityClass.InsuranceInfo;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseArray;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseObject;
import com.telrivo.haihuilai.haihuilai.EntityClass.TemporaryDetail;
import com.telrivo.haihuilai.haihuilai.Fragment.DatePickerFragment;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.DialogHelper;
import com.telrivo.haihuilai.haihuilai.Utils.EditUtil;
import com.telrivo.haihuilai.haihuilai.Utils.GoActivityHelper;
import com.telrivo.haihuilai.haihuilai.Utils.PhotoUtils;
import com.telrivo.haihuilai.haihuilai.Utils.PicUtill;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;
import com.telrivo.haihuilai.haihuilai.Utils.Utils;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 临时导游界面
 */

public class TemporaryDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, DatePickerFragment.OnDatePick {


    private FrameLayout upload_driver_card,upload_insurance;
    /**
     * Tells onActivityResult which image slot the next photo fills: 0 for the driver card,
     * anything else for the insurance certificate. onClick sets it just before
     * PhotoUtils.takePhoto is called.
     */
    private int mPick;
    /**
     * Compressed bitmaps of photos picked in this session; each stays null until a photo is picked
     * for its slot, and editInfo writes them to files for upload.
     */
    private Bitmap driverBitmap,insuranceBitmap;
    private ImageView img_driver_card,img_insurance;
    private BitmapTools bitmapTools;
    /**
     * Kept as a field because editInfo reads the "driver_picture" extra from it again at save
     * time.
     */
    private Intent intent;
    /**
     * add is the bottom button; setData relabels it as the delete action, and clicking it opens
     * the removal confirmation.
     */
    private TextView add,right_text,country_code,insurance_date;
    private EditText temporary_guide_name,temporary_guide_phone,temporary_guide_weixin;
    private HttpTools httpTools;
    private Dialog sureMainDialog;
    private LinearLayout insurance_layout,insurance_date_layout;
    private Spinner insurance_spinner;
    private TextView insurance_text;
    private InsuranceSpinnerAdapter spinnerAdapter;
    /**
     * Stays -1 until the user taps the insurance row or setData finds the stored insurance in the
     * list; the save check only asks that it is not -1, and the code only ever changes it to 0.
     */
    private int spinnerSelected = -1;
    /**
     * Set by onItemSelected; editInfo sends its insurance id.
     */
    private InsuranceInfo selectedInsurance;
    /**
     * Raw country code and insurance date as returned by getData, before they are put on screen.
     */
    private String country_code_string,insurance_date_string;
    private String driver_name,driver_weixin,driver_mobile,driver_picture;
    private String driver_id;
    /**
     * Assigned in editInfo from the written bitmap. The save check in onClick sees only the value
     * left by an earlier editInfo call, so before the first save it depends on driver_picture
     * instead.
     */
    private File driver_card_file;
    /**
     * Server path of the existing insurance certificate image, set in setData; editInfo sends it
     * unchanged when no new certificate file exists.
     */
    private String safe_certificate;
    private File insurance_file;
    /**
     * Underlines for the three text fields; EditUtil changes their color on focus, and clearLine
     * resets them.
     */
    private View name_line,phone_line,weixin_line;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temporary_detail);
        httpTools = new HttpTools(MainApplication.getInstance());
        intent = getIntent();
        driver_id = intent.getStringExtra("driver_id");
        // Views must exist before listeners are attached and before any network callback writes
        // into them; driver_id is read first because getData sends it.
        initViews();
        initListeners();
        // Starts the load chain that ends in setData.
        getInsurance();
        setEditFocusChange();
    }

    /**
     * Pairs each edit field with its underline so focus changes recolor the matching line.
     */
    private void setEditFocusChange() {
        EditUtil.setEditFocusChange(temporary_guide_name,name_line);
        EditUtil.setEditFocusChange(temporary_guide_phone,phone_line);
        EditUtil.setEditFocusChange(temporary_guide_weixin,weixin_line);
    }

    /**
     * Called at the start of every click so a focus highlight does not stay after the user moves
     * to another control.
     */
    private void clearLine(){
        name_line.setBackgroundColor(getResources().getColor(R.color.line_color));
        phone_line.setBackgroundColor(getResources().getColor(R.color.line_color));
        weixin_line.setBackgroundColor(getResources().getColor(R.color.line_color));
    }

    private void initViews(){
        initToolbar("");
        temporary_guide_name = initEditText(R.id.temporary_guide_name);
        temporary_guide_phone = initEditText(R.id.temporary_guide_phone);
        temporary_guide_weixin = initEditText(R.id.temporary_guide_weixin);
        insurance_layout = initLinearLayout(R.id.insurance_layout);
        img_driver_card = initImageView(R.id.img_driver_card);
        upload_driver_card = (FrameLayout) findViewById(R.id.upload_driver_card);
        insurance_date_layout = initLinearLayout(R.id.insurance_date_layout);
        upload_insurance = (FrameLayout) findViewById(R.id.upload_insurance);
        insurance_spinner = (Spinner) findViewById(R.id.insurance_spinner);
        insurance_text = initTextView(R.id.insurance_text);
        add = initTextView(R.id.add);
        img_insurance = initImageView(R.id.img_insurance);
        insurance_date = initTextView(R.id.insurance_date);
        spinnerAdapter = new InsuranceSpinnerAdapter(this);
        insurance_spinner.setAdapter(spinnerAdapter);
        right_text = initTextView(R.id.right_text);
        // Label reads "Save"; the toolbar's right text acts as the save button.
        right_text.setText("保存");
        right_text.setVisibility(View.VISIBLE);
        country_code = initTextView(R.id.country_code);
        // setPopupBackgroundResource only exists from API 16, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)  {
            insurance_spinner.setPopupBackgroundResource(R.drawable.spinner_draw);
        }
        name_line = findViewById(R.id.name_line);
        phone_line = findViewById(R.id.phone_line);
        weixin_line = findViewById(R.id.weixin_line);

    }

    private void initListeners(){
        upload_driver_card.setOnClickListener(this);
        add.setOnClickListener(this);
        upload_insurance.setOnClickListener(this);
        right_text.setOnClickListener(this);
        insurance_spinner.setOnItemSelectedListener(this);
        insurance_layout.setOnClickListener(this);
        insurance_date_layout.setOnClickListener(this);
        country_code.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        clearLine();
        switch(v.getId()){
            case R.id.insurance_layout:
                // Marks the insurance as chosen as soon as the row is tapped, so saving passes
                // even if the user keeps the entry already shown. The spinner dropdown is then
                // opened and made visible.
                spinnerSelected = 0;
                insurance_spinner.performClick();
                insurance_spinner.setVisibility(View.VISIBLE);
                break;
            case R.id.insurance_date_layout:
                // The picked date comes back through onDatePick, which this activity implements.
                DatePickerFragment datePickerFragment = new DatePickerFragment();
                datePickerFragment.show(getSupportFragmentManager(), "datePicker");
                break;
            case R.id.country_code:
                // The chosen country returns in onActivityResult under RESPONSE_CODE_COUNTRY.
                GoActivityHelper.goToCountryActivity(this);
                break;
            case R.id.add:
                // The listener closes the dialog for every button, but only btn_sure goes on to
                // call deleteTemporary.
                sureMainDialog = DialogHelper.sureMainDialog(this, "提示", "是否确认删除该成员", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sureMainDialog.dismiss();
                       if(v.getId() == R.id.btn_sure){
                            deleteTemporary();
                        }
                    }
                });
                break;
            case R.id.upload_driver_card:
                mPick = 0;
                PhotoUtils.takePhoto(this, "上传照片");
                break;
            case R.id.upload_insurance:
                mPick = 1;
                PhotoUtils.takePhoto(this, "上传照片");
                break;
            case R.id.right_text:
                // Disabled to block repeated taps while saving. Every failure path turns it back
                // on, and success finishes the activity.
                right_text.setClickable(false);
                String name = temporary_guide_name.getText().toString();
                String phone = temporary_guide_phone.getText().toString();
                String weixin = temporary_guide_weixin.getText().toString();
                String date = insurance_date.getText().toString();
                String code = country_code.getText().toString();
                // Requires non-empty name, phone, weixin and date, a country code other than the
                // "国家码" placeholder, and a chosen insurance. The driver card passes with either a
                // file or an existing path, and so does the certificate. For example, a loaded
                // record with both server paths set passes without any new photo.
                if(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(weixin) && !code.equals("国家码") &&
                        (driver_card_file !=null || !TextUtils.isEmpty(driver_picture)) && (spinnerSelected != -1 ) && (!TextUtils.isEmpty(safe_certificate) || insurance_file != null) && !TextUtils.isEmpty(date)){
                    editInfo();
                }else{
                    Utils.showShortToast("请填写完整信息");
                    right_text.setClickable(true);
                }
                break;
        }

    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Two photo sources: the camera result carries the path in the "image_path" extra, while a
        // gallery result carries a Uri that PicUtill turns into a file path.
        if(resultCode == RESULT_OK && (requestCode == GoActivityHelper.TO_LOOK_PHOTO || requestCode == GoActivityHelper.TO_TAKE_PHOTO)){
            String path = null;
            if (requestCode == GoActivityHelper.TO_TAKE_PHOTO){
                    if (data != null){
                        path = data.getStringExtra("image_path");
                    }
            } else {
                Uri uri = data.getData();
                path = PicUtill.getRealFilePath(this, uri);
            }
            // The picked image is resized within 720 by 1080 and compressed before it is kept,
            // then shown in the slot that mPick selects.
            if(mPick == 0){
                driverBitmap = PicUtill.compressImage(PicUtill.resizeBitmap(path, 720, 1080));
                img_driver_card.setImageBitmap(driverBitmap);
                img_driver_card.setVisibility(View.VISIBLE);
            }else{
                insuranceBitmap = PicUtill.compressImage(PicUtill.resizeBitmap(path, 720, 1080));
                img_insurance.setImageBitmap(insuranceBitmap);
                img_insurance.setVisibility(View.VISIBLE);
            }
        }else if(requestCode == GoActivityHelper.RESPONSE_CODE_COUNTRY && resultCode == RESULT_OK){
                String country_val = data.getStringExtra("country_val");
                country_code.setText(country_val);
                country_code.setTextColor(getResources().getColor(R.color.text_dark_gray));
        }
    }

    /**
     * Builds the update request and uploads it; the server response decides whether the screen
     * closes or the save button comes back.
     */
    private void editInfo(){
        // Both bitmaps are written to files here, and whether each result is null decides further
        // down whether a file or the old server path is sent.
        driver_card_file = PhotoUtils.writePhotoFile(driverBitmap).getFile();
        insurance_file = PhotoUtils.writePhotoFile(insuranceBitmap).getFile();
        // Replaces the driver_picture value from setData with the one from the launching intent's
        // extra.
        driver_picture = intent.getStringExtra("driver_picture");
        // The request starts from the parameter map UserStateUtil supplies, and the form fields
        // are added to it.
        Map userInfoParams = UserStateUtil.getInstace().getUserInfoParams();
        String name = temporary_guide_name.getText().toString();
        String phone = temporary_guide_phone.getText().toString();
        String weixin = temporary_guide_weixin.getText().toString();

        userInfoParams.put("driver_id",driver_id);
        userInfoParams.put("full_name",name);
        userInfoParams.put("weixin",weixin);
        userInfoParams.put("mobile",phone);
        userInfoParams.put("country_code",country_code.getText().toString());
        // The "picture" field carries either a new file or the existing path string;
        // "safe_certificate" below follows the same rule.
        if(driver_card_file == null){
            userInfoParams.put("picture",driver_picture);
        }else{
            userInfoParams.put("picture",driver_card_file);
        }
        // Uses whichever spinner entry onItemSelected last reported.
        userInfoParams.put("insurance_id",selectedInsurance.getInsurance_id());
        userInfoParams.put("insurance_date",insurance_date.getText().toString());
        if(insurance_file == null){
            userInfoParams.put("safe_certificate",safe_certificate);
        }else{
            userInfoParams.put("safe_certificate",insurance_file);
        }
        httpTools.upload("https://www.service.example/app/drivers/update_driver", userInfoParams, new HttpCallback() {
            @Override
            public void onStart() {
                setLoadingTips();
            }

            @Override
            public void onFinish() {
                hideLoadingTips();
            }

            @Override
            public void onResult(String result) {
                ResponseArray responseArray = JSON.parseObject(result, new TypeReference<ResponseArray>(){});
                // On success the temporary photo files are deleted before the activity closes. On
                // failure the save button is enabled again and the server's message is shown.
                if (responseArray.isSuccess()){
                    if(driver_card_file != null && driver_card_file.exists()){
                        driver_card_file.delete();
                    }
                    if(insurance_file != null && insurance_file.exists()){
                        insurance_file.delete();
                    }
                    Utils.showShortToast("修改成功");
                    finish();
                } else {
                    right_text.setClickable(true);
                    Utils.showShortToast(responseArray.getErrorMsg());
                }
            }

            @Override
            public void onError(Exception e) {
                // A network error turns the save button back on so the user can retry.
                right_text.setClickable(true);
                Utils.showShortToast("请检查网络");
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onLoading(long count, long current) {

            }
        });
    }



    /**
     * Asks the server to remove the guide by driver_id. On success it records a ZhugeSDK event
     * with an empty property map, shows a toast and closes. On failure it shows the server
     * message, and network errors show nothing beyond hiding the loading tip in onFinish.
     */
    private void deleteTemporary(){
        Map userInfoParams = UserStateUtil.getInstace().getUserInfoParams();
        userInfoParams.put("driver_id",driver_id);
        httpTools.post("https://www.service.example/app/drivers/remove", userInfoParams, new HttpCallback() {
            @Override
            public void onStart() {
                setLoadingTips();
            }

            @Override
            public void onFinish() {
                hideLoadingTips();
            }

            @Override
            public void onResult(String result) {
                ResponseArray responseArray = JSON.parseObject(result, ResponseArray.class);
                if (responseArray.isSuccess()){
                    HashMap<String,Object> map = new HashMap<>();
                    ZhugeSDK.getInstance().track(MainApplication.getInstance(),"删除临时导游次数统计",map);
                    Utils.showShortToast("删除成功");
                    finish();
                } else {
                    Utils.showShortToast(responseArray.getErrorMsg());
                }
            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onLoading(long count, long current) {

            }
        });
    }

    /**
     * Fills the form from the fetched record and keeps copies of the values in fields for the save
     * check and editInfo.
     */
    private void setData(TemporaryDetail temporaryDetail) {
        driver_name = temporaryDetail.getDriver_name();
        driver_weixin = temporaryDetail.getDriver_weixin();
        driver_mobile = temporaryDetail.getDriver_mobile();
        driver_picture = temporaryDetail.getDriver_picture();
        driver_id = temporaryDetail.getDriver_id();
        country_code_string = temporaryDetail.getDriver_country_code();
        insurance_date_string = temporaryDetail.getDriver_insurance_date();
        
        temporary_guide_name.setText(driver_name);
        temporary_guide_weixin.setText(driver_weixin);
        temporary_guide_phone.setText(driver_mobile);
        // A present code is shown in dark gray. Otherwise the placeholder text stays, shown in the
        // lighter table gray.
        if(country_code_string != null && !TextUtils.isEmpty(country_code_string)){
            country_code.setText(country_code_string);
            country_code.setTextColor(getResources().getColor(R.color.text_dark_gray));
        }else{
            country_code.setTextColor(getResources().getColor(R.color.table_text_gray));
        }
        insurance_date.setText(insurance_date_string);
        List<InsuranceInfo> list = spinnerAdapter.getList();
        // The spinner stays hidden unless the record's insurance id matches an entry in the
        // adapter list. That is why getData runs only after getInsurance has filled the list.
        insurance_spinner.setVisibility(View.INVISIBLE);
        for (int i = 0; i < list.size(); i++) {
            InsuranceInfo insuranceInfo = list.get(i);
            if(insuranceInfo.getInsurance_id().equals(temporaryDetail.getDriver_insurance_id())){
                // A match both selects the entry and marks the insurance as chosen. If nothing
                // matches, spinnerSelected stays -1 and saving is refused until the user picks
                // one.
                spinnerSelected = 0;
                insurance_spinner.setSelection(i);
                insurance_spinner.setVisibility(View.VISIBLE);
            }
        }
        bitmapTools = new BitmapTools(this);
        add.setText("删除临时导游");
        // A separate no-cache queue loads both images, and each stored relative path is appended
        // to the service host.
        RequestQueue requestQueue = Volley.newNoCacheRequestQueue(this);
        // RGB_565 stores 2 bytes per pixel, which halves memory against ARGB_8888 for these
        // preview images.
        ImageRequest pictureRequest = new ImageRequest(this,"https://www.service.example" + driver_picture, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                if(response != null){
                    img_driver_card.setVisibility(View.VISIBLE);
                    img_driver_card.setImageBitmap(response);
                }

            }
        }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        requestQueue.add(pictureRequest);

        safe_certificate = temporaryDetail.getDriver_safe_certificate();
        // Loads the stored insurance certificate the same way as the driver card.
        ImageRequest certificateRequest = new ImageRequest(this,"https://www.service.example" + safe_certificate, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                if(response != null){
                    img_insurance.setVisibility(View.VISIBLE);
                    img_insurance.setImageBitmap(response);
                }

            }
        }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        requestQueue.add(certificateRequest);

    }


    /**
     * Spinner also reports its initial and programmatic selections here, so selectedInsurance
     * follows whatever entry is showing.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        selectedInsurance = spinnerAdapter.getMyItem(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    /**
     * The loading tip shown in onStart is not hidden in onFinish, because on success it stays up
     * until getData finishes. The failure paths here hide it themselves.
     */
    private void getInsurance(){
        Map userInfoParams = UserStateUtil.getInstace().getUserInfoParams();
        httpTools.get("https://www.service.example/app/cars/insurances", userInfoParams, new HttpCallback() {
            @Override
            public void onStart() {
                setLoadingTips();
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onResult(String result) {
                Log.e("response_data",result);
                ResponseArray<InsuranceInfo> responseArray = JSON.parseObject(result, new TypeReference<ResponseArray<InsuranceInfo>>(){});
                if(responseArray != null){
                    if (responseArray.isSuccess()){
                        spinnerAdapter.setList(responseArray.getData());
                        // Runs only after the adapter has its list, so setData can match the
                        // stored insurance id.
                        getData();
                    } else {
                        hideLoadingTips();
                        Utils.showShortToast(responseArray.getErrorMsg());
                    }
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
            public void onLoading(long count, long current) {

            }
        });
    }

    /**
     * Shows the date string exactly as the picker passes it; editInfo sends this text.
     */
    @Override
    public void onDatePick(String date) {
        insurance_date.setText(date);
    }

    /**
     * onStart does nothing because getInsurance already showed the loading tip, and onFinish hides
     * it whatever the outcome.
     */
    private void getData(){
        Map userInfoParams = UserStateUtil.getInstace().getUserInfoParams();
        userInfoParams.put("driver_id",driver_id);
        httpTools.get("https://www.service.example/app/drivers/user_info", userInfoParams, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                hideLoadingTips();
            }

            @Override
            public void onResult(String result) {
                ResponseObject<TemporaryDetail> responseObject = JSON.parseObject(result, new TypeReference<ResponseObject<TemporaryDetail>>(){});
                if (responseObject.isSuccess()){
                    // Fills the form; if the request fails, the fields keep their layout defaults.
                    setData(responseObject.getData());
                } else {
                    Utils.showShortToast(responseObject.getErrorMsg());
                }
            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onLoading(long count, long current) {

            }
        });
    }

}
