/*
 * Runs the launch screen: it checks runtime permissions, looks up the saved supplier's review
 * status and the latest app version, then routes to the next screen or shows a first-run guide.
 * With a network connection, Android M and later request missing permissions one at a time, and
 * each grant re-runs the check until getData can start. getData fetches the review status when a
 * user is saved, which sets can_enter and check_result, and then calls showAdv to query the
 * upgrade endpoint. That reply either posts CHECK_OK to the main-thread handler or offers an
 * update, whose APK is downloaded on a worker thread, reported through the handler and installed
 * only if its signatures match this app. CHECK_OK either routes at once or builds a three-page
 * guide whose last page leads to goToMainActivity.
 */
package com.telrivo.haihuilai.haihuilai.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.ext.HttpCallback;
import com.android.volley.ext.tools.HttpTools;
import com.telrivo.haihuilai.haihuilai.EntityClass.AppVersion;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseObject;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseUpdate;
import com.telrivo.haihuilai.haihuilai.EntityClass.ReviewStatus;
import com.telrivo.haihuilai.haihuilai.EntityClass.UserStates;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.AppUtils;
import com.telrivo.haihuilai.haihuilai.Utils.DialogHelper;
import com.telrivo.haihuilai.haihuilai.Utils.ProgressRefreshCallback;
import com.telrivo.haihuilai.haihuilai.Utils.SharePrefenceUtil;
import com.telrivo.haihuilai.haihuilai.Utils.SystemManager;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;
import com.telrivo.haihuilai.haihuilai.Utils.Utils;
import com.telrivo.haihuilai.haihuilai.Views.dialog.AppDownloadDialog;
import com.telrivo.haihuilai.haihuilai.Views.dialog.AppUpdateDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class WelcomeActivity extends Activity {
    private static final String TAG = WelcomeActivity.class.getSimpleName();
    /**
     * One request code serves every permission request, so doNext only learns whether the single
     * requested permission was granted.
     */
    private static final int REQUEST_PERMISSON = 0x53;

    /**
     * Posted when the version check lets startup go on; the handler then routes or shows the
     * guide.
     */
    private final int CHECK_OK = 1000;
    /**
     * Set by systemExit and returned from the download progress callback, so the downloader gets
     * true once the activity is exiting.
     */
    private boolean isExit = false;
    /**
     * Stays false unless the review status reply succeeds with a status other than "inactive";
     * goToMainActivity uses it to pick MainActivity over CheckActivity.
     */
    private boolean can_enter = false;
    private SharePrefenceUtil sharePrefenceUtil;
    private ImageView bg_image;
    private AppDownloadDialog mAppDownloadDialog;
    private AppVersion appVersion;

    private Dialog sureDialog;
    /**
     * Message codes sent from the download thread to the handler.
     */
    public static final int REFRESH_APK_DOWNLOAD_PROGRESS = 103;
    public static final int APK_DOWNLOAD_FINISH = 104;
    public static final int APK_DOWNLOAD_FAIL = 105;
    private ViewPager welcome_viewpager;
    private ArrayList<View> viewList;
    private ImageView imageView, imageView2, imageView3;
    private RelativeLayout layout_start;
    private LinearLayout layout_photo_tips;
    private TextView login_tv;
    private boolean checkAppVersion;
    private HttpTools httpTools;
    /**
     * Raw review status JSON, handed to CheckActivity; it stays null when no review status reply
     * arrived, for example when no user is saved.
     */
    private String check_result;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome);
        // initViews has to follow setContentView, because it looks the views up in that layout.
        initViews();
        sharePrefenceUtil = new SharePrefenceUtil(getApplicationContext());

        httpTools = new HttpTools(MainApplication.getInstance());

        // Without a connection only a toast appears, and no request or navigation starts, so the
        // screen keeps its background image.
        if (Utils.isHttpConnecting()) {
            // Permissions are granted at runtime only from API 23 on; older devices go straight to
            // the data requests.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkPermission();
            } else {
                getData();
            }
        } else {
            Utils.showShortToast("网络连接失败");
        }
    }


    /**
     * Checks seven permissions in a fixed order and requests only the first one missing. The
     * result comes back through onRequestPermissionsResult, which calls this again, so the user
     * sees one dialog at a time until all are granted and getData runs.
     */
    private void checkPermission() {
        //检查权限是否被授权 PackageManager.PERMISSION_GRANTED表示同意授权
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // 申请权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSON);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // 申请权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSON);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            // 申请权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_PERMISSON);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // 申请权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSON);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            // 申请权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_PERMISSON);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS)
                != PackageManager.PERMISSION_GRANTED) {
            // 申请权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.SEND_SMS}, REQUEST_PERMISSON);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // 申请权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSON);
        } else {
            getData();
        }

    }

    /**
     * layout_start is not found here because it lives on the guide's last page, which
     * initViewPager inflates.
     */
    private void initViews() {
        welcome_viewpager = (ViewPager) findViewById(R.id.welcome_viewpager);
        bg_image = (ImageView) findViewById(R.id.bg_image);
        layout_photo_tips = (LinearLayout) findViewById(R.id.layout_photo_tips);
        login_tv = (TextView) findViewById(R.id.login_tv);
    }

    /**
     * Needs layout_start to be set, so it is only called after initViewPager when CHECK_OK is
     * handled.
     */
    private void initListeners() {
        layout_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToMainActivity();
            }
        });
    }


    /**
     * Queries the upgrade endpoint. On success it stores appVersion, pauses one second, then posts
     * CHECK_OK when no update is flagged or shows the update dialog. An unsuccessful reply also
     * posts CHECK_OK, so startup goes on. A request error offers a retry of this same request.
     */
    private void showAdv() {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "AndrDeivce");
        // For example, version name 2.3.1 is sent as "android_2.3.1".
        params.put("version", "android_" + AppUtils.getClientVersionName(MainApplication.getInstance()));

        httpTools.get("https://www.app-host.example/app/accounts/upgrade", params, new HttpCallback() {
            @Override
            public void onStart() {
                // startTime is a field that the review status request also writes, so it holds the
                // start of whichever request began last.
                startTime = System.currentTimeMillis();
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String response) {
                Log.e("response_data", response);
                ResponseObject<AppVersion> appVersionResponseObject = JSON.parseObject(response, new TypeReference<ResponseObject<AppVersion>>() {
                });
                if (appVersionResponseObject.isSuccess()) {
                    appVersion = appVersionResponseObject.getData();
                    checkAppVersion = AppUtils.checkAppVersion(appVersion.getVersion_code());
                    try {
                        // Pauses one second on the callback's thread before routing.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (!appVersion.isUpdate()) {
                        handler.sendEmptyMessage(CHECK_OK);
                    } else {
                        showUpdateDialog();
                    }
                } else {
                    handler.sendEmptyMessage(CHECK_OK);
                }
            }

            @Override
            public void onError(Exception e) {
                Log.e("error", e.toString());
                Utils.showLongToast("请检查网络");
                showServerDownDialog(true);
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onLoading(long total, long current) {
                // first_show is only ever incremented, so this elapsed-time check runs at most
                // once per activity, across both requests and any retries.
                if (first_show == 0) {
                    first_show++;
                    long endTime = System.currentTimeMillis();
                    // If the first progress report comes 5000 ms or more after onStart, for
                    // example at 6000 ms, every request is cancelled and the retry dialog appears.
                    if ((endTime - startTime) >= 5000) {
                        httpTools.cancelAllRequest();
                        showServerDownDialog(true);
                    }
                }
            }
        });
    }

    /** The server did not answer: offers to try the version check (or else the review status) again, or to leave. */
    private void showServerDownDialog(final boolean versionCheck) {
        // The dialog is kept in wifiDialog so the listener can dismiss it; btn_sure repeats the
        // failed request, and any other button ends the process.
        wifiDialog = DialogHelper.noWifiDialog(this, "服务器出小差了", "服务器连接失败，正在努力连接中，可稍后重试。", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wifiDialog.dismiss();
                if (view.getId() == R.id.btn_sure) {
                    if (versionCheck) {
                        showAdv();
                    } else {
                        getData();
                    }
                } else {
                    systemExit();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on this screen ends the whole process instead of returning to an earlier screen.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {

            systemExit();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * isExit is set before finishing so a running download's progress callback sees it;
     * System.exit(0) then ends the process.
     */
    public void systemExit() {
        isExit = true;
        finish();
        System.exit(0);
    }


    /**
     * Reads the saved user_states JSON. If there is none, it goes straight to the version check.
     * Otherwise it requests the review status with the saved email and token, and the retry dialog
     * for this request repeats getData rather than showAdv.
     */
    public void getData() {

        Map<String, String> params = new HashMap<>();
        String user_states = sharePrefenceUtil.read("user_states");
        // Covers a missing value (null) and an empty stored string.
        if (user_states == null || user_states.equals("") || user_states.length() == 0) {
            showAdv();
        } else {
            UserStates user = JSON.parseObject(user_states, UserStates.class);
            params.put("user_email", user.getUser_email());
            params.put("user_token", user.getUser_token());
            httpTools.get("https://www.app-host.example/app/suppliers/review_status", params, new HttpCallback() {
                @Override
                public void onStart() {
                    startTime = System.currentTimeMillis();
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onResult(String response) {
                    // The version check starts before this reply is parsed, whether or not the
                    // reply reports success.
                    showAdv();
                    check_result = response;
                    Log.e("check_code", response);
                    TypeReference<ResponseObject<ReviewStatus>> typeReference = new TypeReference<ResponseObject<ReviewStatus>>() {
                    };
                    ResponseObject<ReviewStatus> reviewStatusResponseObject = JSON.parseObject(response, typeReference);
                    if (reviewStatusResponseObject.isSuccess()) {
                        ReviewStatus reviewStatus = reviewStatusResponseObject.getData();
                        // Any status other than "inactive" allows entry; "inactive" leaves
                        // can_enter false.
                        if (!reviewStatus.getReview_status().equals("inactive")) {
                            can_enter = true;
                        }
                    } else {
                        // can_enter stays false here, so a logged-in user is sent to CheckActivity
                        // with this reply.
                        Utils.showShortToast(reviewStatusResponseObject.getErrorMsg());
                    }
                }

                @Override
                public void onError(Exception e) {
                    Utils.showLongToast("请检查网络");
                    showServerDownDialog(false);
                }

                @Override
                public void onCancelled() {
                    // A cancellation only shows a toast; the timeout path in onLoading opens the
                    // retry dialog itself.
                    Utils.showLongToast("请检查网络");
                }

                @Override
                public void onLoading(long total, long current) {
                    if (first_show == 0) {
                        first_show++;
                        long endTime = System.currentTimeMillis();
                        if ((endTime - startTime) >= 5000) {
                            httpTools.cancelAllRequest();
                            showServerDownDialog(false);
                        }
                    }
                }
            });
        }


    }


    /**
     * 程序出错的提示
     */
    public void showErrorMessageDialog(String title, String context) {
        // Shown after a failed download or a signature mismatch; btn_sure downloads again with the
        // same appVersion, and any other button ends the process.
        sureDialog = DialogHelper.sureMainDialog(WelcomeActivity.this, title, context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sureDialog.dismiss();
                if (v.getId() == R.id.btn_sure) {
                    startDownload();
                } else {
                    systemExit();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each request asks for one permission, so doNext looks only at the first result.
        doNext(requestCode, grantResults);
    }

    /**
     * A grant checks the next permission; a denial or an empty result array finishes the activity
     * without loading data.
     */
    private void doNext(int requestCode, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSON) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkPermission();
            } else {
                // Permission Denied
                finish();
            }
        }
    }

    /**
     * Passes the enforce flag to the dialog. OK opens a progress dialog sized from the file size,
     * whose own button exits, and starts the download. Declining exits when the update is
     * enforced, and otherwise posts CHECK_OK to go on with the installed version.
     */
    private void showUpdateDialog() {
        AppUpdateDialog.show(WelcomeActivity.this, appVersion.isEnforece(), appVersion.getInfo(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (AppUpdateDialog.ID_OK == which) {
                    mAppDownloadDialog = AppDownloadDialog.show(
                            WelcomeActivity.this,
                            appVersion.getFile_size(),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    systemExit();
                                }
                            });
                    startDownload();
                } else if (appVersion.isEnforece()) {
                    systemExit();
                } else {
                    handler.sendEmptyMessage(CHECK_OK);
                }
            }
        });
    }

    /**
     * Downloads on a new thread and reports only through handler messages, so every dialog update
     * and the install run on the main thread.
     */
    private void startDownload() {
        new Thread() {
            @Override
            public void run() {
                ResponseUpdate downloadResult = SystemManager.getInstance().apkFileDownload(appVersion.getDownload_url(), new ProgressRefreshCallback() {
                    @Override
                    public boolean refresh(long total, long current, long byteloaded) {
                        Message msg = new Message();
                        msg.what = REFRESH_APK_DOWNLOAD_PROGRESS;
                        // The byte count is cast to int, so a value above Integer.MAX_VALUE would
                        // wrap around.
                        msg.getData().putInt("apkFileDownloadProgress", (int) current);
                        handler.sendMessage(msg);
                        // Returns isExit to the downloader, which becomes true once systemExit has
                        // run.
                        return isExit;
                    }
                });

                Message msg = new Message();
                if (downloadResult.issuccess()) {
                    try {
                        // Waits one second before reporting that the download has finished.
                        sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    msg.what = APK_DOWNLOAD_FINISH;
                    // On success getText() carries the downloaded file's path.
                    msg.getData().putString("apkFilePath", downloadResult.getText());
                    handler.sendMessage(msg);
                } else {
                    msg.what = APK_DOWNLOAD_FAIL;
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Installs only an archive whose package name and signatures match this app; otherwise the
     * error dialog offers a new download. It then opens the package installer on a file URI and
     * ends this process.
     */
    public void install(String apkFilePath) {
        if (!isSignedLikeThisApp(apkFilePath)) {
            showErrorMessageDialog(getString(R.string.dialog_title_reminder), "安装包下载失败,请重新下载。");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri data = Uri.fromFile(new File(apkFilePath));
        intent.setDataAndType(data, "application/vnd.android.package-archive");
        startActivity(intent);
        systemExit();
    }

    /**
     * Returns false when the archive cannot be parsed, has no signatures, belongs to another
     * package, or this package's info cannot be found. Otherwise it returns true only when both
     * signature arrays are equal element by element, in the same order.
     */
    private boolean isSignedLikeThisApp(String apkFilePath) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkFilePath, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 多引导页的实现
     */
    private void initViewPager() {
        // Finds the dot strip again and makes it visible for the guide.
        layout_photo_tips = (LinearLayout) findViewById(R.id.layout_photo_tips);
        layout_photo_tips.setVisibility(View.VISIBLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The first two pages share layout_welcome; the third uses layout_welcome_final, which
        // holds the layout_start button.
        View view1 = inflater.inflate(R.layout.layout_welcome, null);
        View view2 = inflater.inflate(R.layout.layout_welcome, null);
        View view3 = inflater.inflate(R.layout.layout_welcome_final, null);
        imageView = (ImageView) view1.findViewById(R.id.iv);
        imageView2 = (ImageView) view2.findViewById(R.id.iv);
        imageView3 = (ImageView) view3.findViewById(R.id.iv);
        layout_start = (RelativeLayout) view3.findViewById(R.id.layout_start);

        imageView.setImageResource(R.mipmap.welcome_1);
        imageView2.setImageResource(R.mipmap.welcome_2);
        imageView3.setImageResource(R.mipmap.welcome_3);
        viewList = new ArrayList<View>();
        viewList.add(view1);
        viewList.add(view2);
        viewList.add(view3);

        PagerAdapter pagerAdp = new PagerAdapter() {
            @Override
            public int getItemPosition(Object object) {
                return super.getItemPosition(object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                switch (position) {
                    // Every page gets an empty title.
                    default:
                        return "";
                }
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Pages are the three views built above, added and removed as the pager needs
                // them, never inflated again.
                container.addView(viewList.get(position));
                return viewList.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(viewList.get(position));
            }

            @Override
            public int getCount() {
                return viewList.size();
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // Identity works here because instantiateItem returns the page view itself.
                return arg0 == arg1;
            }
        };
        // The dots must exist before drawPoint(0), because drawPoint walks the strip's children.
        initTipsImageView();
        welcome_viewpager.setAdapter(pagerAdp);
        welcome_viewpager.setOnPageChangeListener(new GuidePageChangeListener());
        drawPoint(0);
    }

    /**
     * Adds one gray dot per page, with 20-pixel margins on each side, so neighboring dots sit 40
     * pixels apart.
     */
    private void initTipsImageView() {
        for (int i = 0; i < viewList.size(); i++) {
            ImageView imageView = new ImageView(WelcomeActivity.this);
            imageView.setBackgroundResource(R.mipmap.gray_dot);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 20;
            layoutParams.rightMargin = 20;
            layout_photo_tips.addView(imageView, layoutParams);
        }
    }

    private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            drawPoint(arg0);
        }
    }

    /**
     * Marks the selected dot blue and the others gray; on the last page it hides the strip and
     * shows login_tv instead. With three pages, index 0 shows dot 0 blue and dots 1 and 2 gray,
     * and index 2 grays dots 0 and 1 and swaps the strip for login_tv.
     */
    public void drawPoint(int index) {
        for (int i = 0; i < layout_photo_tips.getChildCount(); i++) {
            if (index == i) {
                if (index != layout_photo_tips.getChildCount() - 1) {
                    layout_photo_tips.setVisibility(View.VISIBLE);
                    login_tv.setVisibility(View.GONE);
                    layout_photo_tips.getChildAt(i).setBackgroundResource(R.mipmap.blue_dot);
                } else {
                    layout_photo_tips.setVisibility(View.GONE);
                    login_tv.setVisibility(View.VISIBLE);
                }
            } else {
                layout_photo_tips.getChildAt(i).setBackgroundResource(R.mipmap.gray_dot);
            }
        }
    }

    /**
     * Clears the first-run flag so later launches skip the guide, then routes: logged in with
     * can_enter goes to MainActivity, logged in without it goes to CheckActivity, and not logged
     * in goes to StartActivity.
     */
    private void goToMainActivity() {
        UserStateUtil.getInstace().deleteFirstRun();
        if (UserStateUtil.getInstace().haveLogin()) {
            if (can_enter) {
                startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                overridePendingTransition(R.anim.ani_right_in, R.anim.ani_left_out);
                finish();
            } else {
                Intent intent = new Intent(WelcomeActivity.this, CheckActivity.class);
                // check_result is null when no review status reply arrived.
                intent.putExtra("check_result", check_result);
                startActivity(intent);
                overridePendingTransition(R.anim.ani_right_in, R.anim.ani_left_out);
                finish();
            }
        } else {
            startActivity(new Intent(WelcomeActivity.this, StartActivity.class));
            overridePendingTransition(R.anim.ani_right_in, R.anim.ani_left_out);
            finish();
        }
    }

    /**
     * Created while the activity is built on the main thread, so messages posted from the download
     * thread are handled there.
     */
    private Handler handler = new Handler() {
        WelcomeActivity act = WelcomeActivity.this;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_APK_DOWNLOAD_PROGRESS:
                    int process = msg.getData().getInt("apkFileDownloadProgress");
                    Log.d("", process + "");
                    // mAppDownloadDialog is set in showUpdateDialog before startDownload is first
                    // called.
                    mAppDownloadDialog.setProgress(process);
                    break;
                case APK_DOWNLOAD_FINISH:
                    String filePath = msg.getData().getString("apkFilePath");
                    Log.d(TAG, filePath);
                    // 安装下载下来的安装包
                    install(filePath);
                    break;
                case APK_DOWNLOAD_FAIL:
                    showErrorMessageDialog(act.getString(R.string.dialog_title_reminder), "安装包下载失败,请重新下载。");
                    break;
                case CHECK_OK:
                    // Not the first run routes at once; on the first run the background is hidden
                    // and the guide built, with listeners added last because layout_start only
                    // exists after initViewPager.
                    if (!UserStateUtil.getInstace().isFirstRun()) {
                        goToMainActivity();
                    } else {
                        bg_image.setVisibility(View.GONE);
                        initViewPager();
                        initListeners();
                    }
                    break;
            }
        }

    };

    /**
     * Start time of the most recent request, shared by the timeout checks of both requests.
     */
    private long startTime;
    private Dialog wifiDialog;
    /**
     * Counts progress reports seen; only the first one triggers the timeout check.
     */
    private int first_show = 0;

}
