/*
 * Loads a driver-guide certification profile from the server, shows it in eight text fields, a tag
 * flow and two photos, and lets the user edit and resubmit it. onCreate reads from the intent
 * whether editing is allowed and which supplier to show, builds the views, then getData fetches
 * the profile and setData fills the form and starts two image downloads. In edit mode the right
 * toolbar text toggles between an edit label and a save label: the first press unlocks the fields
 * through setEdit, and the second calls update. update posts the text fields and tag ids as JSON
 * and, only on success, chains to updatePhoto for the multipart photo upload. Photo and tag
 * choices come back through onActivityResult, which stores the picked files and tags in fields
 * that update and updatePhoto read later.
 */
package com.telrivo.haihuilai.haihuilai.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.ext.HttpCallback;
import com.android.volley.ext.tools.HttpTools;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.telrivo.haihuilai.baselibary.chengframe.BaseActivity;
import com.telrivo.haihuilai.haihuilai.Adapter.GuideShowTagAdapter;
import com.telrivo.haihuilai.haihuilai.EntityClass.GuideCertificatesInfo;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseArray;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseObject;
import com.telrivo.haihuilai.haihuilai.EntityClass.TagInfo;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.EditUtil;
import com.telrivo.haihuilai.haihuilai.Utils.GoActivityHelper;
import com.telrivo.haihuilai.haihuilai.Utils.PicUtill;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;
import com.telrivo.haihuilai.haihuilai.Utils.Utils;
import com.telrivo.haihuilai.haihuilai.Views.FlowTagLayout;
import com.telrivo.haihuilai.haihuilai.Views.OnTagClickListener;
import com.telrivo.haihuilai.haihuilai.Views.RoundImageView;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself both as the click listener for the toolbar text, photo frames and tag area and
 * as the tag-click listener of the flow layout, so one onClick switch routes taps by view id.
 */
public class GuideAuthenticateActivity extends BaseActivity implements View.OnClickListener,OnTagClickListener{

    private TextView right_text,authenticate_text,life_text;
    private EditText top_educational,
            major,
            reception_experience,
            language,
            good_areas,
            evaluation,
            recommend_person,
            hobby;

    private FrameLayout user_life_photo_layout,user_authenticate_photo_layout;
    private ImageView user_life_photo;
    private RoundImageView user_authenticate_photo;

    private FlowTagLayout tag;
    private LinearLayout tag_layout;

    /**
     * Profile returned by getData; it is null until that request succeeds, and setData reads it
     * unchecked, so setData must only run after it is assigned.
     */
    private GuideCertificatesInfo info;

    private TextView no_tag;

    private HttpTools httpTools;

    /**
     * Both values come from the launching intent; driver_supplier_id is only sent to the server
     * when edit is false.
     */
    private String driver_supplier_id;
    private boolean edit;
    /**
     * Current tag selection. setData replaces it with the server tags when there are any, the tag
     * chooser result replaces it again, it is handed to the chooser as the starting selection, and
     * update sends the tag ids taken from it.
     */
    private ArrayList<TagInfo> list=new ArrayList<>();

    private GuideShowTagAdapter tagAdapter;

    /**
     * Compressed copies written to external storage by onActivityResult; they stay null until a
     * photo is picked, updatePhoto uploads them, and a successful upload deletes them.
     */
    private File life_file,user_authenticate_file;

    private Bitmap lifeBitmap;
    private Bitmap userAuthenticateBitmap;
    /**
     * Request code for the tag chooser; onActivityResult tells results apart only by request code,
     * so it must differ from the GoActivityHelper photo codes.
     */
    private final int PUT_LIST = 1234;

    /**
     * Underline views under each field; setEditFocusChange ties them to focus changes and
     * clearLine resets all of them to the line color.
     */
    private View top_educational_line,major_line,reception_experience_line,good_areas_line,language_line,evaluation_line,recommend_person_line,hobby_line;
    /**
     * 0 for the life photo, 1 for the certificate photo; set when a photo frame is tapped and read
     * when the picked image returns, so it decides which bitmap, file and view the result goes to.
     */
    private int mTakePhotoType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_authenticate);

        httpTools= new HttpTools(MainApplication.getInstance());
        Intent intent=getIntent();
        // Defaults to true, so the screen is editable unless the caller passes can_changed=false;
        // in read-only mode the toolbar text is hidden and gets no listener, so there is no way
        // into editing.
        edit=intent.getBooleanExtra("can_changed",true);
        driver_supplier_id=intent.getStringExtra("driver_supplier_id");

        initViews();
        if(edit){
            initListeners();
        }

        // Runs after initViews because its callback ends in setData, which writes into the views.
        getData();
        HashMap<String,Object> map = new HashMap<>();
        // Counts a page visit in the analytics tracker with an empty property map.
        ZhugeSDK.getInstance().track(MainApplication.getInstance(),"车导认证页面访问次数",map);
    }

    /**
     * Pairs each field with its underline through EditUtil; onClick calls it each time editing is
     * switched on.
     */
    private void setEditFocusChange(){
        EditUtil.setEditFocusChange(top_educational,top_educational_line);
        EditUtil.setEditFocusChange(major,major_line);
        EditUtil.setEditFocusChange(reception_experience,reception_experience_line);
        EditUtil.setEditFocusChange(language,language_line);
        EditUtil.setEditFocusChange(good_areas,good_areas_line);
        EditUtil.setEditFocusChange(evaluation,evaluation_line);
        EditUtil.setEditFocusChange(recommend_person,recommend_person_line);
        EditUtil.setEditFocusChange(hobby,hobby_line);
    }

    /**
     * Paints all eight underlines back to the line color, used after a successful save and when a
     * tag is tapped.
     */
    private void clearLine(){
        top_educational_line.setBackgroundColor(this.getResources().getColor(R.color.line_color));
        major_line.setBackgroundColor(this.getResources().getColor(R.color.line_color));
        reception_experience_line.setBackgroundColor(this.getResources().getColor(R.color.line_color));
        language_line.setBackgroundColor(this.getResources().getColor(R.color.line_color));
        good_areas_line.setBackgroundColor(this.getResources().getColor(R.color.line_color));
        evaluation_line.setBackgroundColor(this.getResources().getColor(R.color.line_color));
        recommend_person_line.setBackgroundColor(this.getResources().getColor(R.color.line_color));
        hobby_line.setBackgroundColor(this.getResources().getColor(R.color.line_color));
    }

    /**
     * Looks up every view; it must run before setEdit, setEditFocusChange or setData touch any
     * field.
     */
    private void initViews() {
        initToolbar("车导认证");
        right_text = initTextView(R.id.right_text);
        authenticate_text = initTextView(R.id.authenticate_text);
        life_text = initTextView(R.id.life_text);

        // Starts with the edit label; onClick compares the toolbar text against this exact string
        // to choose between unlocking and saving.
        right_text.setText("修改");
        if (edit){
            right_text.setVisibility(View.VISIBLE);
        }else {
            right_text.setVisibility(View.GONE);
        }

        tag = (FlowTagLayout) findViewById(R.id.tag);
        tagAdapter = new GuideShowTagAdapter(this);
        tag.setAdapter(tagAdapter);
        tag_layout = initLinearLayout(R.id.tag_layout);


        top_educational = initEditText(R.id.top_educational);
        major = initEditText(R.id.major);
        reception_experience = initEditText(R.id.reception_experience);
        language = initEditText(R.id.language);
        good_areas = initEditText(R.id.good_areas);
        evaluation = initEditText(R.id.evaluation);
        recommend_person = initEditText(R.id.recommend_person);
        hobby = initEditText(R.id.hobby);

        user_life_photo_layout = (FrameLayout) findViewById(R.id.user_life_photo_layout);
        user_authenticate_photo_layout = (FrameLayout) findViewById(R.id.user_authenticate_photo_layout);

        user_life_photo = initImageView(R.id.user_life_photo);
        user_authenticate_photo = (RoundImageView) findViewById(R.id.user_authenticate_photo);

        no_tag = initTextView(R.id.no_tag);
        // Locks the fields and removes the photo and tag listeners until the user chooses to edit;
        // setEdit touches only fields, frames and tag views, so the underline lookups below may
        // come after it.
        setEdit(false);

        top_educational_line = findViewById(R.id.top_educational_line);
        major_line = findViewById(R.id.major_line);
        reception_experience_line = findViewById(R.id.reception_experience_line);
        language_line = findViewById(R.id.language_line);
        evaluation_line = findViewById(R.id.evaluation_line);
        recommend_person_line = findViewById(R.id.recommend_person_line);
        hobby_line = findViewById(R.id.hobby_line);
        good_areas_line = findViewById(R.id.good_areas_line);


    }

    /**
     * Only the toolbar text is wired here; the photo frames and tag area get listeners later from
     * setEdit(true).
     */
    private void initListeners() {
        right_text.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tag_layout:
                // Passes the current selection as a Serializable inside a bundle under "tagList";
                // onActivityResult reads the same keys back under PUT_LIST.
                Intent intent=new Intent(this,TagChooseActivity.class);
                Bundle bundle=new Bundle();
                bundle.putSerializable("tagList",list);
                intent.putExtra("bundle",bundle);
                startActivityForResult(intent,PUT_LIST);
               break;

            case R.id.user_life_photo_layout:
                // Setting the type after show() still works because the dialog is non-blocking and
                // the picked image only arrives later in onActivityResult.
                showPhotoDialog("上传照片");
                mTakePhotoType=0;
                break;

            case R.id.user_authenticate_photo_layout:
                showPhotoDialog("上传照片");
                mTakePhotoType=1;
                break;
            case R.id.right_text:
                // The label doubles as the mode state: the edit label means locked, so the first
                // press unlocks, hooks the underlines and shows the save label; any other text
                // means the form is open and the press saves.
                if(right_text.getText().equals("修改")){
                    right_text.setText("保存");
                    setEdit(true);
                    setEditFocusChange();

                }else{
                    update();
                }


                break;
        }

    }


    /**
     * Offers two sources: the positive button opens UseCameraActivity, which returns an image_path
     * extra, and the negative button opens the system gallery picker, which returns a content Uri;
     * each reports under its own request code.
     */
    private void showPhotoDialog(String title) {
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(title).setPositiveButton("拍照", new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent  = new Intent(GuideAuthenticateActivity.this,UseCameraActivity.class);
                startActivityForResult(intent,GoActivityHelper.TO_TAKE_PHOTO);
            }
        }).setNegativeButton("相册", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
                startActivityForResult(intent,GoActivityHelper.TO_LOOK_PHOTO);
            }
        }).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }



    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled picker or chooser leaves the previous
        // photos and tags unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == GoActivityHelper.TO_LOOK_PHOTO || requestCode==GoActivityHelper.TO_TAKE_PHOTO) {

                String fileLink;
                // A gallery result is a Uri that PicUtill resolves to a file path, while the
                // camera activity hands back the path directly.
                if(requestCode != GoActivityHelper.TO_TAKE_PHOTO){
                    Uri uri = data.getData();
                    fileLink = PicUtill.getRealFilePath(this,uri);
                }else{
                    fileLink = data.getStringExtra("image_path");
                    Log.i("123",fileLink);
                }



                if(mTakePhotoType ==0){
                    // Passes the source path through PicUtill.resizeBitmap with 1080 and 1920,
                    // then compressImage, and writes the result to a new DCIM file named after
                    // SystemClock.uptimeMillis so repeated picks get distinct names; for example
                    // uptime 52340 gives Bitmap[52340].png.
                    lifeBitmap= PicUtill.compressImage(PicUtill.resizeBitmap(fileLink, 1080, 1920));
                    try {
                        fileLink = Environment.getExternalStorageDirectory().toString()+ "/DCIM/" + "Bitmap" + "[" + SystemClock.uptimeMillis() + "].png";
                        FileOutputStream out = new FileOutputStream(fileLink);
                        lifeBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                        out.close();
                        Log.e("save_pic", "已保存");
                    }catch (Exception e){
                        e.printStackTrace();
                        return;
                    }

                    life_file=new File(fileLink);
                    user_life_photo.setImageBitmap(lifeBitmap);
                    user_life_photo.setVisibility(View.VISIBLE);
                }else if(mTakePhotoType ==1){
                    // Same steps as the life photo, but the result goes to the certificate bitmap,
                    // file and round image view.
                    userAuthenticateBitmap= PicUtill.compressImage(PicUtill.resizeBitmap(fileLink, 1080, 1920));
                    try {
                        fileLink = Environment.getExternalStorageDirectory().toString() + "/DCIM/" + "Bitmap" + "[" + SystemClock.uptimeMillis() + "].png";
                        FileOutputStream out = new FileOutputStream(fileLink);
                        userAuthenticateBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                        out.close();
                        Log.e("save_pic", "已保存");
                    }catch (Exception e){
                        e.printStackTrace();
                        return;
                    }
                    user_authenticate_file=new File(fileLink);
                    user_authenticate_photo.setImageBitmap(userAuthenticateBitmap);
                    user_authenticate_photo.setVisibility(View.VISIBLE);
                }
            } else if (resultCode == RESULT_OK && requestCode == PUT_LIST){
                // Replaces the selection with the chooser's list; no_tag is shown when that list
                // is null or empty and hidden otherwise.
                list =(ArrayList<TagInfo>) data.getBundleExtra("bundle").getSerializable("tagList");
                if(list!=null){
                    tagAdapter.refreshToLish(list);
                    if(list.size()!=0){
                        no_tag.setVisibility(View.GONE);//隐藏显示没有标签文本
                    }else{
                        no_tag.setVisibility(View.VISIBLE);//显示没有文本
                    }

                }else{
                    no_tag.setVisibility(View.VISIBLE);//显示没有文本
                }
                // Makes sure the next press of the toolbar text saves the new tags.
                right_text.setText("保存");

            }
        }
    }

    /**
     * Shows the loading tips and posts the text fields and tag ids as a JSON body through a new
     * Volley queue. Only a server success moves on to updatePhoto; otherwise the server message is
     * toasted and the form stays in edit mode.
     */
    private void update() {
        setLoadingTips();
        RequestQueue requestQueue= Volley.newRequestQueue(getApplicationContext());
        JSONObject jsonObject = new JSONObject();
        ArrayList<String> idList=new ArrayList<>();
        for(int i=0;i<list.size();i++){
            idList.add(list.get(i).getTag_id());
        }
        JSONArray jsonArray;

        // With no tags selected, the body carries an array holding one empty string instead of an
        // empty array: [""] rather than ["12","7"].
        if(idList.size()!=0){
            jsonArray = new JSONArray(idList);

        }else{
            jsonArray =new JSONArray();
            jsonArray.put("");
        }

        try {
            // The credentials go into the JSON body because this request does not use
            // getUserInfoParams the way the other calls do.
            jsonObject.put("user_email",UserStateUtil.getInstace().getUserName());
            jsonObject.put("user_token",UserStateUtil.getInstace().getUserToken());
            jsonObject.put("education", top_educational.getText().toString());
            jsonObject.put("subject", major.getText().toString());
            jsonObject.put("service_experience", reception_experience.getText().toString());
            jsonObject.put("language",language.getText().toString());
            jsonObject.put("good_at",good_areas.getText().toString());
            jsonObject.put("evaluation",evaluation.getText().toString());
            jsonObject.put("recommended",recommend_person.getText().toString());
            jsonObject.put("hobby",hobby.getText().toString());

            jsonObject.put("tags", jsonArray);//array在此接口处理方式为json 类型数据

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A network error only hides the loading tips; no message is shown and the mode does not
        // change.
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, "https://www.service.example/app/supplier_profiles/update_driver_certificates", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                hideLoadingTips();
                ResponseArray responseArray = JSON.parseObject(response.toString(),ResponseArray.class);
                if(responseArray.isSuccess()){
                    updatePhoto();
                }else{
                    Utils.showShortToast(responseArray.getErrorMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoadingTips();
            }
        }) {
            //重写getHeaders()方法更改参数类型
            @Override
            public Map<String, String> getHeaders() {
                // Declares a JSON body in UTF-8 and asks for a JSON reply.
                HashMap<String,String> headers=new HashMap<>();
                headers.put("Accept","application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");//设置参数类型
                return headers;
            }
        };
        requestQueue.add(jsonRequest);
    }


    /**
     * Runs only after update succeeds and uploads both photo files together with the user info
     * params through HttpTools. On success it deletes the local compressed copies, goes back to
     * the locked state with the edit label, tracks a save event and resets the underlines.
     */
    private void updatePhoto(){
        Map params =UserStateUtil.getInstace().getUserInfoParams();
        // A photo not replaced in this session leaves its field null, and that value is put into
        // the params as it is.
        params.put("personal_life",life_file);
        params.put("personal_certificate",user_authenticate_file);
        httpTools.upload("https://www.service.example/app/supplier_profiles/update_certificates", params, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String string) {
                ResponseArray responseArray = JSON.parseObject(string, ResponseArray.class);

                if (responseArray.isSuccess()) {
                    // The file fields still point to the deleted paths afterwards, so the exists
                    // check keeps a later pass from deleting a file that is already gone.
                    if(life_file !=null && life_file.exists()){
                       life_file.delete();
                    }

                    if(user_authenticate_file !=null && user_authenticate_file.exists()){
                        user_authenticate_file.delete();
                    }

                    Utils.showShortToast("保存成功");


                    right_text.setText("修改");
                    setEdit(false);
                    HashMap<String,Object> map = new HashMap<>();
                    ZhugeSDK.getInstance().track(MainApplication.getInstance(),"车导认证信息保存次数",map);

                    clearLine();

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
     * Fetches the profile with the user info params and, on success, stores it in info and fills
     * the form through setData; a server error is toasted and network errors are ignored.
     */
    private void getData() {
        Map params = UserStateUtil.getInstace().getUserInfoParams();
        // Only the read-only mode asks for a particular supplier by id; the editable mode sends
        // just the user info params.
        if(!edit){
            params.put("driver_supplier_id",driver_supplier_id);
        }
        httpTools.get("https://www.service.example/app/supplier_profiles/driver_certificates", params, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String string) {
                // The TypeReference keeps the generic type, so fastjson builds the data field as
                // GuideCertificatesInfo.
                ResponseObject<GuideCertificatesInfo> responseObject = JSON.parseObject(string, new TypeReference<ResponseObject<GuideCertificatesInfo>>() {});
                if (responseObject.isSuccess()) {
                    info=responseObject.getData();
                    setData();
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

    private void setData() {
        // In read-only mode the hints and photo captions show a no-content text, visible wherever
        // the server leaves a field empty.
        if (!edit){
            top_educational.setHint("无内容");
            major.setHint("无内容");
            reception_experience.setHint("无内容");
            language.setHint("无内容");
            good_areas.setHint("无内容");
            recommend_person.setHint("无内容");
            evaluation.setHint("无内容");
            hobby.setHint("无内容");

            authenticate_text.setText("无照片");
            life_text.setText("无照片");
        }

        top_educational.setText(info.getEducation());
        major.setText(info.getSubject());
        reception_experience.setText(info.getService_experience());
        language.setText(info.getLanguage());
        good_areas.setText(info.getGood_at());
        recommend_person.setText(info.getRecommended());
        evaluation.setText(info.getEvaluation());
        hobby.setText(info.getHobby());
        ArrayList<TagInfo> tags=info.getTags();
        // With no server tags, list keeps its previous value, which is the initial empty list on
        // first load, and the no_tag text is shown.
        if(tags.size()!=0){
            list=tags;
            tagAdapter.refreshToLish(tags);
            no_tag.setVisibility(View.GONE);//隐藏显示没有标签文本
        }else{
            no_tag.setVisibility(View.VISIBLE);//显示没有文本
            no_tag.setText("无内容");
        }

        // Both photos are fetched through a no-cache queue by appending the server's relative
        // paths to the host. RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888. Errors
        // are ignored, so a failed download leaves the photo hidden.
        RequestQueue requestQueue= Volley.newNoCacheRequestQueue(this);
        ImageRequest imageRequest = new ImageRequest(this, "https://www.service.example" +info.getPersonal_certificate(), new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                if(response!=null){
                    user_authenticate_photo.setVisibility(View.VISIBLE);
                    user_authenticate_photo.setImageBitmap(response);
                }
            }


        }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        requestQueue.add(imageRequest);


        ImageRequest imageRequest1 = new ImageRequest(this, "https://www.service.example" +info.getPersonal_life(), new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                if(response!=null){
                    user_life_photo.setVisibility(View.VISIBLE);
                    user_life_photo.setImageBitmap(response);
                }

            }
        }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        requestQueue.add(imageRequest1);

    }



    /**
     * Switches the eight fields between read-only and editable by setting both focusable flags,
     * since setting only one is not enough for an EditText to take touch focus.
     */
    public void setEdit( boolean edit) {
        top_educational.setFocusable(edit);
        major.setFocusable(edit);
        reception_experience.setFocusable(edit);
        language.setFocusable(edit);
        good_areas.setFocusable(edit);
        recommend_person.setFocusable(edit);
        evaluation.setFocusable(edit);
        hobby.setFocusable(edit);

        top_educational.setFocusableInTouchMode(edit);
        major.setFocusableInTouchMode(edit);
        reception_experience.setFocusableInTouchMode(edit);
        language.setFocusableInTouchMode(edit);
        good_areas.setFocusableInTouchMode(edit);
        recommend_person.setFocusableInTouchMode(edit);
        evaluation.setFocusableInTouchMode(edit);
        hobby.setFocusableInTouchMode(edit);


        // The photo frames and tag area only respond while editing; passing null listeners makes
        // taps do nothing in locked mode.
        if(edit){
            user_life_photo_layout.setOnClickListener(this);
            user_authenticate_photo_layout.setOnClickListener(this);

            tag.setOnTagClickListener(this);
            tag_layout.setOnClickListener(this);
        }else{
            user_life_photo_layout.setOnClickListener(null);
            user_authenticate_photo_layout.setOnClickListener(null);
            tag.setOnTagClickListener(null);
            tag_layout.setOnClickListener(null);
        }
    }

    @Override
    public void onItemClick(FlowTagLayout parent, View view, int position) {
        // Tapping any tag opens the same chooser as the tag area, with the whole current list; the
        // position of the tapped tag is not used.
        clearLine();
        Intent intent=new Intent(this,TagChooseActivity.class);
        Bundle bundle=new Bundle();
        bundle.putSerializable("tagList",list);
        intent.putExtra("bundle",bundle);
        startActivityForResult(intent,PUT_LIST);
    }
}
