/*
 * Lets a supplier view and replace three certificate photos (company, car and personal) and save
 * them to the server. On start it fetches the current certificate paths and downloads each image
 * into its PhotoLayout. Tapping a layout records the slot in mTakePhotoType and opens a
 * camera-or-gallery dialog; the result is scaled, shown in that slot and kept as a bitmap. The
 * save text in the toolbar writes the kept bitmaps to files and uploads them with the user's info
 * params, then deletes the files and branches on review status. For a refused account, a
 * confirmation dialog can post the lock_pending_review request and broadcast an UploadCheck event.
 */
package com.telrivo.haihuilai.haihuilai.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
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
import com.telrivo.haihuilai.haihuilai.EntityClass.Certificates;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseArray;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseObject;
import com.telrivo.haihuilai.haihuilai.EntityClass.UploadCheck;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.GoActivityHelper;
import com.telrivo.haihuilai.haihuilai.Utils.PhotoUtils;
import com.telrivo.haihuilai.haihuilai.Utils.PicUtill;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;
import com.telrivo.haihuilai.haihuilai.Utils.Utils;
import com.telrivo.haihuilai.haihuilai.Views.PhotoLayout;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CredentialsActivity extends BaseActivity implements View.OnClickListener{
    private PhotoLayout company_photo,car_photo,guide_photo;
    /**
     * Holds the latest scaled and compressed photo for each slot. A slot stays null until the user
     * replaces its photo, and updateChangeImage writes each bitmap to a file for upload.
     */
    private Bitmap companyBitmap,carBitmap,guideBitmap;
    private TextView check_msg,right_text;
    private HttpTools httpTools;
    private Certificates data;
    /**
     * Read once in initViews. Both the visibility of the notice and the tappability of the company
     * photo are decided by comparing it to pending_review.
     */
    private String checkStatus;
    /**
     * Records which slot the next camera or gallery result belongs to: 0 is company, 1 is car and
     * 2 is guide. Any other value causes onActivityResult to drop the result.
     */
    private int mTakePhotoType;

    /**
     * Kept in fields rather than locals so the upload's success callback can delete them after the
     * request returns.
     */
    private File company_file;
    private File car_file;
    private File guide_file;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credentials);
        httpTools = new HttpTools(MainApplication.getInstance());
        initViews();
        initListeners();
        // Loads the certificates already on the server. A successful response fills data and then
        // starts the three image downloads.
        setData();
    }

    private void initViews() {
        initToolbar("资质证明");
        right_text = initTextView(R.id.right_text);
        right_text.setText("保存");
        right_text.setVisibility(View.VISIBLE);
        checkStatus = UserStateUtil.getInstace().getCheckStatus();
        check_msg = initTextView(R.id.check_msg);
        // Only pending_review shows the notice; every other status hides it. checkStatus must be
        // non-null here because equals is called on it.
        if (checkStatus.equals("pending_review")){
            check_msg.setVisibility(View.VISIBLE);
        }else{
            check_msg.setVisibility(View.GONE);
        }
        company_photo = (PhotoLayout) findViewById(R.id.company_photo);
        car_photo = (PhotoLayout) findViewById(R.id.car_photo);
        guide_photo = (PhotoLayout) findViewById(R.id.guide_photo);
    }

    private void initListeners() {
        // While the account is pending review, the company photo ignores taps, so that slot cannot
        // be replaced. The car and guide photos stay editable in every status.
        if (checkStatus.equals("pending_review")){
            company_photo.setOnClickListener(null);
        }else{
            company_photo.setOnClickListener(this);
        }
        car_photo.setOnClickListener(this);
        guide_photo.setOnClickListener(this);
        right_text.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_text:
                updateChangeImage();
                break;
            case R.id.company_photo:
                // Setting the type after the dialog is shown still works. The user's choice and
                // its result arrive later, and by then mTakePhotoType already holds this slot.
                showPhotoDialog("上传照片");
                mTakePhotoType = 0;
                break;
            case R.id.car_photo:
                showPhotoDialog("上传照片");
                mTakePhotoType = 1;
                break;
            case R.id.guide_photo:
                showPhotoDialog("上传照片");
                mTakePhotoType = 2;
                break;
            default:
                break;
        }
    }

    /**
     * Both buttons start an activity for result, and the request code is what lets
     * onActivityResult tell camera from gallery. Tapping outside or pressing back just closes the
     * dialog.
     */
    private void showPhotoDialog(String title) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setPositiveButton("拍照", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(CredentialsActivity.this, UseCameraActivity.class);
                        startActivityForResult(intent, GoActivityHelper.TO_TAKE_PHOTO);
                    }
                })
                .setNegativeButton("相册", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent target = new Intent(Intent.ACTION_PICK);
                        // A pick from the external image store returns a content Uri in the result
                        // data, which onActivityResult turns into a file path.
                        target.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(target, GoActivityHelper.TO_LOOK_PHOTO);
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the slot's bitmap and shown image unchanged.
        if (resultCode == RESULT_OK) {
            String path = "";
            // 9: picked from gallery, 1100: taken with the camera
            if (requestCode == GoActivityHelper.TO_LOOK_PHOTO  || requestCode == GoActivityHelper.TO_TAKE_PHOTO) {
                if (requestCode == GoActivityHelper.TO_TAKE_PHOTO) {
                    // The camera screen returns a file path in the image_path extra. The gallery
                    // returns a Uri, which PicUtill.getRealFilePath maps to a path.
                    path = data.getStringExtra("image_path");
                    Log.i("123", path);
                } else {
                    Uri uri = data.getData();
                    path = PicUtill.getRealFilePath(this, uri);
                }
                if (mTakePhotoType == 0) {
                    // The company photo is resized against 720 by 1080, while the car and guide
                    // photos use 1080 by 1920. The compressed result is shown in the slot and kept
                    // for the next save.
                    companyBitmap = PicUtill.compressImage(PicUtill.resizeBitmap(path, 720, 1080));
                    company_photo.setImageBitmap(companyBitmap);
                } else if (mTakePhotoType == 1) {
                    carBitmap = PicUtill.compressImage(PicUtill.resizeBitmap(path, 1080, 1920));
                    car_photo.setImageBitmap(carBitmap);
                } else if (mTakePhotoType == 2) {
                    guideBitmap = PicUtill.compressImage(PicUtill.resizeBitmap(path, 1080, 1920));
                    guide_photo.setImageBitmap(guideBitmap);

                }
            }
        }
    }

    /**
     * Sends the user's info params as a GET. On an unsuccessful response only the error message is
     * shown, data stays unset and setPic is not reached. Network errors are ignored.
     */
    private void setData() {
        Map params = UserStateUtil.getInstace().getUserInfoParams();
        httpTools.get("https://www.app-server.example/app/supplier_profiles/certificates", params, new HttpCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(String string) {
                ResponseObject<Certificates> responseObject = JSON.parseObject(string, new TypeReference<ResponseObject<Certificates>>() {
                });
                if (responseObject.isSuccess()) {
                    data = responseObject.getData();
                    setPic();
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
            public void onLoading(long l, long l1) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Starts three independent downloads, one per slot, on a new no-cache request queue. Each
     * relative path in data is appended to the server host; for example, a path /files/a.jpg
     * becomes that host followed by /files/a.jpg. RGB_565 decodes at two bytes per pixel with no
     * alpha.
     */
    private void setPic() {
        RequestQueue requestQueue = Volley.newNoCacheRequestQueue(this);
        ImageRequest imageRequest = new ImageRequest(
                this,
                "https://www.app-server.example" + data.getCompany_certificate(),
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        // A null bitmap leaves the slot's current image in place, and load errors
                        // are ignored.
                        if (response != null) {
                            company_photo.setImageBitmap(response);
                        }
                    }
                },
                0,
                0,
                Bitmap.Config.RGB_565,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        requestQueue.add(imageRequest);

        ImageRequest imageRequest1 = new ImageRequest(
                this,
                "https://www.app-server.example" + data.getCar_certificate(),
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        if (response != null) {
                            car_photo.setImageBitmap(response);
                        }
                    }
                },
                0,
                0,
                Bitmap.Config.RGB_565,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        requestQueue.add(imageRequest1);

        ImageRequest imageRequest2 = new ImageRequest(
                this,
                "https://www.app-server.example" + data.getPersonal_certificate(),
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        if (response != null) {
                            guide_photo.setImageBitmap(response);
                        }
                    }
                },
                0,
                0,
                Bitmap.Config.RGB_565,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        requestQueue.add(imageRequest2);

    }

    private void updateChangeImage() {

        // Every slot's bitmap is passed to writePhotoFile. The checks below treat a null file as
        // "no new photo for this slot", so only slots with a non-null file are sent.
        company_file = PhotoUtils.writePhotoFile(companyBitmap).getFile();
        car_file = PhotoUtils.writePhotoFile(carBitmap).getFile();
        guide_file = PhotoUtils.writePhotoFile(guideBitmap).getFile();

        Map params = UserStateUtil.getInstace().getUserInfoParams();

        if (company_file == null && car_file == null && guide_file == null) {
            Utils.showShortToast("请先选择图片再进行上传");
        } else {
            if (company_file != null) {
                // Files are added to the same map as the user info, under company_certificate,
                // car_certificate and personal_certificate. Each included photo also records one
                // analytics event through ZhugeSDK.
                params.put("company_certificate", company_file);
                HashMap<String,Object> attributes=new HashMap<String, Object>();
                attributes.put("公司资质证明","公司资质证明");//设置参数（事件属性——值）
                ZhugeSDK.getInstance().track(MainApplication.getInstance(),"资质证明照片上传次数",attributes);
            }
            if (car_file != null) {
                params.put("car_certificate", car_file);
                HashMap<String,Object> attributes=new HashMap<String, Object>();
                attributes.put("车队资质证明","车队资质证明");//设置参数（事件属性——值）
                ZhugeSDK.getInstance().track(MainApplication.getInstance(),"车队资质证明上传次数",attributes);
            }
            if (guide_file != null) {
                params.put("personal_certificate", guide_file);
                HashMap<String,Object> attributes=new HashMap<String, Object>();
                attributes.put("个人资质证明","个人资质证明");//设置参数（事件属性——值）
                ZhugeSDK.getInstance().track(MainApplication.getInstance(),"个人资质证明上传次数",attributes);
            }
            httpTools.upload("https://www.app-server.example/app/supplier_profiles/update_certificates", params, new HttpCallback() {
                @Override
                public void onStart() {
                    // The loading tip is shown when the upload starts and hidden in onFinish.
                    setLoadingTips();
                }

                @Override
                public void onResult(String string) {
                    ResponseArray responseObject = JSON.parseObject(string, new TypeReference<ResponseArray>() {
                    });
                    if (responseObject.isSuccess()) {
                        // After a successful save, the temporary files are removed. The bitmaps
                        // stay in memory, so a second save writes and sends them again.
                        if (company_file != null && company_file.exists()) {
                            company_file.delete();
                        }
                        if (car_file != null && car_file.exists()) {
                            car_file.delete();
                        }
                        if (guide_file != null && guide_file.exists()) {
                            guide_file.delete();
                        }
                        Utils.showShortToast("保存成功");
                        // Status is re-read from UserStateUtil rather than taken from checkStatus.
                        // Reviewed closes the screen, refused asks whether to resubmit for review,
                        // and any other status leaves the user here.
                        String status = UserStateUtil.getInstace().getCheckStatus();
                        if (status.equals("reviewed")){
                            finish();
                        }else if (status.equals("refused")){
                            showCheckDialog();
                        }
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
                public void onLoading(long l, long l1) {

                }

                @Override
                public void onFinish() {
                    hideLoadingTips();
                }
            });
        }
    }

    /**
     * The dialog cannot be dismissed by back or by touching outside, so the user must explicitly
     * choose to submit or to keep editing.
     */
    private void showCheckDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("是否确认提交")
                .setPositiveButton("确认提交", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        uploadCheckStatus();
                    }
                })
                .setNegativeButton("继续修改", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setMessage("确认提交后，账号状态将重新变为待审核状态，请确认是否已将审核不通过的原因修改完成")
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Posts the user's info params to move the account back to pending review. An unsuccessful
     * response shows nothing, and errors are ignored.
     */
    private void uploadCheckStatus() {
        Map params = UserStateUtil.getInstace().getUserInfoParams();
        httpTools.post("https://www.app-server.example/app/accounts/lock_pending_review", params, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(String s) {
                ResponseArray responseObject = JSON.parseObject(s, ResponseArray.class);
                if (responseObject.isSuccess()) {
                    Utils.showShortToast("提交成功");
                    // Re-runs listener setup, which uses the checkStatus value captured in
                    // initViews. It then broadcasts UploadCheck(true) so other EventBus
                    // subscribers can react to the resubmission.
                    initListeners();
                    EventBus.getDefault().post(new UploadCheck(true));
                }
            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onLoading(long l, long l1) {

            }

            @Override
            public void onFinish() {

            }
        });
    }
}
