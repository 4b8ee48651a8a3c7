/*
 * Runs the last identity-check step of a fleet supplier sign-up, where the user gives three
 * photos: a driver card, the driver card held by the user, and a company certificate. On start it
 * registers on the EventBus and fetches any photos already on the server, keeping them in picData
 * and showing them as previews. Each photo picked from the camera or the gallery is shrunk,
 * written to a temporary file, uploaded at once, and the server path it gets back is kept and
 * previewed. Next posts the three paths, using picData for any slot not replaced, then asks the
 * server to lock the account for review and, on success, broadcasts a finish event and opens
 * MainActivity.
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
import android.text.TextUtils;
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
import com.telrivo.haihuilai.haihuilai.EntityClass.IdentificationPic;
import com.telrivo.haihuilai.haihuilai.EntityClass.PhotoHelper;
import com.telrivo.haihuilai.haihuilai.EntityClass.RegistFish;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseArray;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseObject;
import com.telrivo.haihuilai.haihuilai.EntityClass.TmpPicture;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.GoActivityHelper;
import com.telrivo.haihuilai.haihuilai.Utils.PhotoUtils;
import com.telrivo.haihuilai.haihuilai.Utils.PicUtill;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;
import com.telrivo.haihuilai.haihuilai.Utils.Utils;
import com.telrivo.haihuilai.haihuilai.Views.PhotoLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FleetRegistAuthenticationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shared by all three server calls; it is built in onCreate before getPic runs, so it is set
     * before any request goes out.
     */
    private HttpTools mHttpTools;
    private PhotoLayout driver_card_photo, drivercard_with_user_photo, company_photo;
    /**
     * Temporary files for the three slots; each is deleted once its upload succeeds and is
     * reassigned in uploadInfo.
     */
    private File driver_card_file, driver_with_user_file, company_file;
    /**
     * Shrunk bitmaps from the most recent pick for each slot. They stay null until the user picks
     * a photo for that slot.
     */
    private Bitmap driverBitmap, driverWithUserBitmap, companyBitmap;
    private TextView next_step;
    /**
     * Server paths returned by the picture upload. Null means the slot still relies on the value
     * in picData.
     */
    private String driverWithUserUrl, driverUrl, companyUrl;
    /**
     * Slot that the next picked photo belongs to: 0 is the driver card (server key "license"), 1
     * is the card held by the user ("driving_license"), and 2 is the company certificate
     * ("company_certificate").
     */
    private int mTakePhotoType = 0;
    /**
     * Photos already on the server, from getPic. It stays null if that request fails or reports no
     * success.
     */
    private IdentificationPic picData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fleet_regist_authentication);
        // Views must be found before initListeners attaches click handlers to them.
        initViews();
        initListeners();
        mHttpTools = new HttpTools(this);
        // Registers for RegistFish events; onDestroy undoes this, so the two calls must stay
        // paired.
        EventBus.getDefault().register(this);
        getPic();
    }

    private void initViews() {
        // The title marks this as step four of four in the sign-up flow.
        initToolbar("身份认证（4/4）");
        this.driver_card_photo = (PhotoLayout) findViewById(R.id.driver_card_photo);
        this.drivercard_with_user_photo = (PhotoLayout) findViewById(R.id.drivercard_with_user_photo);
        this.company_photo = (PhotoLayout) findViewById(R.id.company_photo);
        this.next_step = initTextView(R.id.next_step);
    }

    private void initListeners() {
        driver_card_photo.setOnClickListener(this);
        drivercard_with_user_photo.setOnClickListener(this);
        company_photo.setOnClickListener(this);
        next_step.setOnClickListener(this);
    }

    /**
     * Dispatches taps on the three photo slots and the next button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.driver_card_photo:
                // The dialog does not block, but the slot type set just after it is still in place
                // before any camera or gallery result comes back to onActivityResult.
                showPhotoDialog("上传照片");
                mTakePhotoType = 0;
                break;
            case R.id.drivercard_with_user_photo:
                showPhotoDialog("上传照片");
                mTakePhotoType = 1;
                break;
            case R.id.company_photo:
                showPhotoDialog("上传照片");
                mTakePhotoType = 2;
                break;
            case R.id.next_step:
                // A slot counts as filled when a new upload gave it a path, or when picData holds
                // a non-empty path for it. For example, a new driverUrl together with server
                // values for driving_license and company_certificate passes. If all three are null
                // and picData is null, the toast shows.
                if ((driverWithUserUrl == null && (picData == null || TextUtils.isEmpty(picData.getDriving_license()))) || (driverUrl == null && (picData == null || TextUtils.isEmpty(picData.getLicense()))) || (companyUrl == null && (picData == null || TextUtils.isEmpty(picData.getCompany_certificate())))) {
                    Utils.showShortToast("信息未填完整");
                } else {
                    // Because of the check above, picData is non-null whenever uploadInfo reaches
                    // a slot whose URL is null.
                    uploadInfo();
                }
                break;
        }
    }

    // 弹出照相/找相册DIALOG
    private void showPhotoDialog(String title) {
        // Both choices start activities for a result. The request code tells onActivityResult
        // whether to read a file path extra or resolve a gallery URI.
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(title)
                .setPositiveButton("拍照", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(FleetRegistAuthenticationActivity.this, UseCameraActivity.class);
                        // UseCameraActivity is expected to return the saved photo path in the
                        // "image_path" extra.
                        startActivityForResult(intent, GoActivityHelper.TO_TAKE_PHOTO);
                    }
                }).setNegativeButton("相册", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        // Limits the picker to images in shared external storage; the result comes
                        // back as a content URI.
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intent, GoActivityHelper.TO_LOOK_PHOTO);
                    }
                }).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Ignores cancelled picks and unrelated request codes, so the slot keeps its earlier
        // photo.
        if (resultCode == RESULT_OK && (requestCode == GoActivityHelper.TO_LOOK_PHOTO || requestCode == GoActivityHelper.TO_TAKE_PHOTO)) {
            String filePath = null;
            if (requestCode == GoActivityHelper.TO_TAKE_PHOTO) {
                if (data != null) {
                    filePath = data.getStringExtra("image_path");
                    Log.i("123", filePath);
                }
            } else {
                if (data != null) {
                    Uri uri = data.getData();
                    // A gallery pick gives a content URI, and PicUtill turns it into a file path
                    // that resizeBitmap can read.
                    filePath = PicUtill.getRealFilePath(FleetRegistAuthenticationActivity.this, uri);
                }
            }
            // A missing or empty path, such as a null Intent, leaves the slot unchanged.
            if (filePath != null && !filePath.equals("")) {
                if (mTakePhotoType == 0) {
                    // The bitmap is resized against 1080 by 1920 and compressed, then kept in the
                    // field so uploadInfo can write it out again later.
                    driverBitmap = PicUtill.compressImage(PicUtill.resizeBitmap(filePath, 1080, 1920));
                    try {
                        // The file name carries the uptime in milliseconds, so successive picks do
                        // not write over each other's temporary file.
                        filePath = Environment.getExternalStorageDirectory().toString() + "/DCIM/" + "Bitmap[" + SystemClock.uptimeMillis() + "].png";
                        FileOutputStream out = new FileOutputStream(filePath);
                        // JPEG at quality 100 keeps the already shrunk bitmap as it is on disk.
                        driverBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                        out.close();
                        Log.e("save_pic", "已保存");
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If the write fails, the slot is neither uploaded nor previewed, but the
                        // field already holds the new bitmap.
                        return;
                    }
                    driver_card_file = new File(filePath);
                    // Uploads at once, so the server path is known before the user presses next.
                    getTmpDraw(driver_card_file, 0);
                } else if (mTakePhotoType == 1) {
                    // Same steps as slot 0, for the photo of the card held by the user.
                    driverWithUserBitmap = PicUtill.compressImage(PicUtill.resizeBitmap(filePath, 1080, 1920));
                    try {
                        filePath = Environment.getExternalStorageDirectory().toString() + "/DCIM/" + "Bitmap[" + SystemClock.uptimeMillis() + "].png";
                        FileOutputStream out = new FileOutputStream(filePath);
                        driverWithUserBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                        out.close();
                        Log.e("save_pic", "已保存");
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    driver_with_user_file = new File(filePath);
                    getTmpDraw(driver_with_user_file, 1);
                } else if (mTakePhotoType == 2) {
                    // Same steps as slot 0, for the company certificate.
                    companyBitmap = PicUtill.compressImage(PicUtill.resizeBitmap(filePath, 1080, 1920));
                    try {
                        filePath = Environment.getExternalStorageDirectory().toString() + "/DCIM/" + "Bitmap[" + SystemClock.uptimeMillis() + "].png";
                        FileOutputStream out = new FileOutputStream(filePath);
                        companyBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                        out.close();
                        Log.e("save_pic", "已保存");
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    company_file = new File(filePath);
                    getTmpDraw(company_file, 2);
                }
            }
        }
    }

    // 获取临时图像
    private void getTmpDraw(File file, final int type) {
        // Adds the photo file to the user's identity parameters under the key for its slot, then
        // sends a multipart upload. The server answers with a TmpPicture whose url is a path
        // relative to the host.
        Map<String, Object> params = UserStateUtil.getInstace().getUserInfoParams();
        if (type == 0) {
            params.put("license", file);
        } else if (type == 1) {
            params.put("driving_license", file);
        } else if (type == 2) {
            params.put("company_certificate", file);
        }
        // The type is final so the callback can tell which slot's file, URL and preview to update.
        mHttpTools.upload("https://www.app-backend.example/app/supplier_profiles/pictures", params, new HttpCallback() {
            @Override
            public void onStart() {
                // The loading tip shown here is cleared by the preview request's callbacks or by a
                // failure, not by onFinish.
                setLoadingTips();
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onResult(String result) {
                Log.e("response_data", result);
                // The data is parsed as a generic ResponseObject with TmpPicture. isSuccess
                // decides between showing the preview and showing the server's error message.
                final ResponseObject<TmpPicture> responseObject = JSON.parseObject(result, new TypeReference<ResponseObject<TmpPicture>>() {
                });
                if (responseObject.isSuccess()) {
                    TmpPicture data = responseObject.getData();


                    // A new queue is built for each successful upload, and the preview is fetched
                    // without the cache so that a replaced image is not shown stale.
                    RequestQueue requestQueue = Volley.newNoCacheRequestQueue(FleetRegistAuthenticationActivity.this);
                    switch (type) {
                        case 0:
                            if (driver_card_file.exists()) {
                                // The temporary file is no longer needed once the server holds the
                                // picture.
                                driver_card_file.delete();
                            }
                            // Once set, this path replaces picData's license when the form is
                            // validated and submitted.
                            driverUrl = data.getUrl();
                            // The returned path is relative, so the host is added in front.
                            // RGB_565 uses fewer bytes per pixel than ARGB_8888.
                            ImageRequest imageRequest = new ImageRequest(FleetRegistAuthenticationActivity.this, "https://www.app-backend.example" + driverUrl,
                                    new Response.Listener<Bitmap>() {
                                        @Override
                                        public void onResponse(Bitmap response) {
                                            // The loading tip started in onStart is cleared here,
                                            // and only when a bitmap actually arrives.
                                            if (response != null) {
                                                hideLoadingTips();
                                                driver_card_photo.setImageBitmap(response);
                                            }
                                        }
                                    }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    hideLoadingTips();
                                }
                            });
                            requestQueue.add(imageRequest);
                            break;
                        case 1:
                            if (driver_with_user_file.exists()) {
                                driver_with_user_file.delete();
                            }
                            // Once set, this path replaces picData's driving_license for
                            // validation and submission.
                            driverWithUserUrl = data.getUrl();

                            ImageRequest imageRequest1 = new ImageRequest(FleetRegistAuthenticationActivity.this, "https://www.app-backend.example" + driverWithUserUrl,
                                    new Response.Listener<Bitmap>() {
                                        @Override
                                        public void onResponse(Bitmap response) {
                                            if (response != null) {
                                                hideLoadingTips();
                                                drivercard_with_user_photo.setImageBitmap(response);
                                            }
                                        }
                                    }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    hideLoadingTips();
                                }
                            });
                            requestQueue.add(imageRequest1);
                            break;
                        case 2:
                            if (company_file.exists()) {
                                company_file.delete();
                            }
                            // Once set, this path replaces picData's company_certificate for
                            // validation and submission.
                            companyUrl = data.getUrl();

                            ImageRequest imageRequest2 = new ImageRequest(FleetRegistAuthenticationActivity.this, "https://www.app-backend.example" + companyUrl,
                                    new Response.Listener<Bitmap>() {
                                        @Override
                                        public void onResponse(Bitmap response) {
                                            // In this slot the loading tip is hidden before the
                                            // null check, so it clears even when no bitmap comes
                                            // back.
                                            hideLoadingTips();
                                            if (response != null) {
                                                company_photo.setImageBitmap(response);
                                            }
                                        }
                                    }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    hideLoadingTips();
                                }
                            });
                            requestQueue.add(imageRequest2);
                            break;
                    }
                } else {
                    // On a failed upload the URL field keeps its previous value, so validation
                    // still reflects the last good upload or the server data.
                    hideLoadingTips();
                    Utils.showShortToast(responseObject.getErrorMsg());
                }
            }

            @Override
            public void onError(Exception e) {
                hideLoadingTips();
                Utils.showShortToast("error");
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onLoading(long count, long current) {
            }
        });
    }

    // 提交信息
    private void uploadInfo() {
        // Each saved bitmap is written out again to a file through PhotoUtils, and the file fields
        // are reassigned. The request below sends only path strings.
        PhotoHelper photoHelper = PhotoUtils.writePhotoFile(driverBitmap);
        driver_card_file = photoHelper.getFile();
        photoHelper = PhotoUtils.writePhotoFile(driverWithUserBitmap);
        driver_with_user_file = photoHelper.getFile();
        photoHelper = PhotoUtils.writePhotoFile(companyBitmap);
        company_file = photoHelper.getFile();
        Map<String, Object> params = UserStateUtil.getInstace().getUserInfoParams();
        // For each key, a new upload's path wins, and otherwise the path from picData is sent. The
        // check in onClick ensures one of the two exists.
        if (driverWithUserUrl == null) {
            params.put("driving_license", picData.getDriving_license());
        } else {
            params.put("driving_license", driverWithUserUrl);
        }
        if (driverUrl == null) {
            params.put("license", picData.getLicense());
        } else {
            params.put("license", driverUrl);
        }
        if (companyUrl == null) {
            params.put("company_certificate", picData.getCompany_certificate());
        } else {
            params.put("company_certificate", companyUrl);
        }
        // Sends the three paths to the identification endpoint. Only a success goes on to
        // setCheck.
        mHttpTools.upload("https://www.app-backend.example/app/supplier_profiles/update_identification_auth", params, new HttpCallback() {
            @Override
            public void onStart() {
                setLoadingTips();
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onResult(String result) {
                ResponseArray responseArray = JSON.parseObject(result, ResponseArray.class);
                if (responseArray.isSuccess()) {
                    // The loading tip stays on because setCheck continues the flow, and on success
                    // the activity finishes.
                    setCheck();
                } else {
                    hideLoadingTips();
                    Utils.showShortToast(responseArray.getErrorMsg());
                }
            }

            @Override
            public void onError(Exception e) {
                hideLoadingTips();
                Utils.showShortToast("error");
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
     * Fetches the photos already saved for this user. They fill picData, which serves as the
     * fallback for validation and submission and as the source for the first previews.
     */
    private void getPic() {
        Map<String, Object> params = UserStateUtil.getInstace().getUserInfoParams();
        mHttpTools.get("https://www.app-backend.example/app/supplier_profiles/identification_auth", params, new HttpCallback() {
            @Override
            public void onStart() {
                setLoadingTips();
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String result) {
                // The tip is hidden before parsing, so it clears whether or not the server reports
                // success.
                hideLoadingTips();
                ResponseObject<IdentificationPic> responseObject = JSON.parseObject(result, new TypeReference<ResponseObject<IdentificationPic>>() {
                });
                if (responseObject.isSuccess()) {
                    // On failure picData stays null, and the user then has to upload all three
                    // photos to pass validation.
                    picData = responseObject.getData();
                    setData(picData);
                }
            }

            @Override
            public void onError(Exception e) {
                hideLoadingTips();
                Utils.showShortToast("error");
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
     * Starts three preview requests on one no-cache queue, one for each stored path, adding the
     * host in front. A failure in any of them only hides the loading tip and leaves that slot
     * blank.
     */
    private void setData(IdentificationPic picData) {
        RequestQueue requestQueue = Volley.newNoCacheRequestQueue(this);
        // A null or empty stored path still builds a request, using the host alone or the host
        // followed by "null".
        ImageRequest imageRequest = new ImageRequest(this, "https://www.app-backend.example" + picData.getLicense(),
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        if (response != null) {
                            driver_card_photo.setImageBitmap(response);
                        }
                    }
                }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoadingTips();
            }
        });
        requestQueue.add(imageRequest);
        ImageRequest imageRequest1 = new ImageRequest(this, "https://www.app-backend.example" + picData.getDriving_license(),
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        if (response != null) {
                            drivercard_with_user_photo.setImageBitmap(response);
                        }
                    }
                }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoadingTips();
            }
        });
        requestQueue.add(imageRequest1);
        ImageRequest imageRequest2 = new ImageRequest(this, "https://www.app-backend.example" + picData.getCompany_certificate(),
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        if (response != null) {
                            company_photo.setImageBitmap(response);
                        }
                    }
                }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoadingTips();
            }
        });
        requestQueue.add(imageRequest2);
    }

    /**
     * Receives the RegistFish event; a true finish flag closes this screen. setCheck posts this
     * event itself, so this activity gets it as well.
     */
    @Subscribe
    public void onEventMainThread(RegistFish event) {
        if (event.isFinish()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops events from reaching an activity that has been destroyed.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    // 提交审核
    private void setCheck() {
        // Asks the server to lock the account while it waits for review. It only runs after the
        // photo paths were saved.
        Map<String, Object> params = UserStateUtil.getInstace().getUserInfoParams();
        mHttpTools.post("https://www.app-backend.example/app/accounts/lock_pending_review", params, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String result) {
                ResponseArray responseArray = JSON.parseObject(result, ResponseArray.class);
                if (responseArray.isSuccess()) {
                    // Tells every registered subscriber, this activity included, that sign-up is
                    // done, so the screens that subscribe can close.
                    EventBus.getDefault().post(new RegistFish(true));
                    Intent intent = new Intent(FleetRegistAuthenticationActivity.this, MainActivity.class);
                    // Opens the main screen before this one finishes, so the user lands there
                    // after the registration screens close.
                    startActivity(intent);
                    finish();
                } else {
                    // On failure the paths already saved stay on the server, and pressing next
                    // again submits them and retries the lock.
                    hideLoadingTips();
                    Utils.showShortToast(responseArray.getErrorMsg());
                }
            }

            @Override
            public void onError(Exception e) {
                hideLoadingTips();
                Utils.showShortToast("error");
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
