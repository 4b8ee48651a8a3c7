/*
 * Login screen hosted by `StartActivity`, working in two network steps. First it posts the country
 * code, mobile number and password. On success it stores the returned user state in shared
 * preferences as "user_states" and marks the user logged in. It then reads that saved state back
 * to request the review status, stores it as "check_status", and opens either the main screen or
 * the review screen before finishing the host. Other buttons clear the fields, open the country
 * picker, or go to the forgot-password and registration screens.
 */
package com.telrivo.haihuilai.haihuilai.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.ext.HttpCallback;
import com.android.volley.ext.tools.HttpTools;
import com.telrivo.haihuilai.baselibary.chengframe.BaseFragment;
import com.telrivo.haihuilai.haihuilai.Activity.CheckActivity;
import com.telrivo.haihuilai.haihuilai.Activity.EditPasswordActivity;
import com.telrivo.haihuilai.haihuilai.Activity.MainActivity;
import com.telrivo.haihuilai.haihuilai.Activity.MainApplication;
import com.telrivo.haihuilai.haihuilai.Activity.RegisteAgreementActivity;
import com.telrivo.haihuilai.haihuilai.Activity.StartActivity;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseObject;
import com.telrivo.haihuilai.haihuilai.EntityClass.ReviewStatus;
import com.telrivo.haihuilai.haihuilai.EntityClass.UserStates;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.EditUtil;
import com.telrivo.haihuilai.haihuilai.Utils.GoActivityHelper;
import com.telrivo.haihuilai.haihuilai.Utils.SharePrefenceUtil;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;
import com.telrivo.haihuilai.haihuilai.Utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 登陆的界面
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener {
    private EditText password_edt;

    private TextView goto_register;
    /**
     * The host must be a `StartActivity`, because `onAttach` casts to it.
     */
    private StartActivity mActivity;
    private TextView forget_password;
    private TextView login;
    private HttpTools httpTools;
    private SharePrefenceUtil sharePrefenceUtil;
    /**
     * Keeps the raw review-status reply so it can be passed to `CheckActivity` unchanged.
     */
    private String check_result;
    private View phone_line;
    private View password_line;
    private EditText phone_edt;
    private TextView country_area;
    private ImageView password_delete;
    private ImageView phone_delete;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (StartActivity) activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // `onAttach` runs before `onCreate`, so `mActivity` is already set when the HTTP client is
        // built.
        httpTools = new HttpTools(mActivity);
        // Preferences are opened with the application context, not the activity.
        sharePrefenceUtil = new SharePrefenceUtil(MainApplication.getInstance());
    }

    private void initListener() {
        password_delete.setOnClickListener(this);
        phone_delete.setOnClickListener(this);
        goto_register.setOnClickListener(this);
        country_area.setOnClickListener(this);
        login.setOnClickListener(this);
        forget_password.setOnClickListener(this);

    }

    @Override
    public void getExtView(View view) {
        phone_edt = ((EditText) view.findViewById(R.id.phone_edt));
        password_edt = ((EditText) view.findViewById(R.id.password_edt));

        password_delete = ((ImageView) view.findViewById(R.id.password_delete));
        phone_delete = ((ImageView) view.findViewById(R.id.phone_delete));

        goto_register = (TextView) view.findViewById(R.id.goto_register);
        country_area = (TextView) view.findViewById(R.id.country_val);
        forget_password = (TextView) view.findViewById(R.id.forget_password);
        login = (TextView) view.findViewById(R.id.login);

        phone_line = view.findViewById(R.id.phone_line);
        password_line = view.findViewById(R.id.password_line);

        // Listeners can only be attached after every view above has been found, because
        // `initListener` uses them.
        initListener();

        setEditFocusChange();
    }

    /**
     * 设置父布局下划线的变化
     */
    private void setEditFocusChange() {
        // Each field is paired with its own underline view.
        EditUtil.setEditFocusChange(phone_edt,phone_line);
        EditUtil.setEditFocusChange(password_edt,password_line);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.country_val:
                // Focus moves to the phone field before the country picker opens.
                phone_edt.requestFocus();
                GoActivityHelper.goToCountryActivity(mActivity);
                break;
            case R.id.phone_delete:
                phone_edt.setText("");
                break;
            case R.id.password_delete:
                password_edt.setText("");
                break;
            case R.id.forget_password:  //忘记密码
                Intent intent = new Intent(mActivity, EditPasswordActivity.class);
                getActivity().overridePendingTransition(R.anim.ani_right_in, R.anim.ani_left_out);
                startActivity(intent);
                break;
            case R.id.login:      //开始点击登陆，直接进入服务器请求界面
                String phone = phone_edt.getText().toString();
                String passWord = password_edt.getText().toString();
                // The phone number is checked first, so only one toast shows when both fields are
                // empty. Whitespace-only input is not empty and passes.
                if (TextUtils.isEmpty(phone)) {
                    Utils.showShortToast("手机号不能为空");
                    return;
                } else if (TextUtils.isEmpty(passWord)) {
                    Utils.showShortToast("密码不能为空");
                    return;
                }
                login();
                break;
            case R.id.goto_register:   //去注册
                Intent intent1 = new Intent(mActivity, RegisteAgreementActivity.class);
                getActivity().overridePendingTransition(R.anim.ani_right_in, R.anim.ani_left_out);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    /**
     * @param country_val 国别编码
     */
    public void setCountryCode(String country_val) {
        // The text set here is what `login` later sends as country_code. The darker colour marks
        // that a code has been chosen.
        country_area.setText(country_val);
        country_area.setTextColor(mActivity.getResources().getColor(R.color.text_dark_gray));
    }


    /**
     * 第一步：登陆，成功之后保存user_states并查询审核状态
     */
    public void login() {
        // Values are read straight from the views when the request is built, with no check beyond
        // the emptiness test in `onClick`.
        Map<String, String> params = new HashMap<>();
        params.put("country_code", country_area.getText().toString());
        params.put("mobile", phone_edt.getText().toString());
        params.put("password", password_edt.getText().toString());

        httpTools.post("https://www.app.example/app/suppliers/token", params, new HttpCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onResult(String response) {
                //解析
                ResponseObject responseObject = JSON.parseObject(response, ResponseObject.class);
                if (responseObject.isSuccess()) {
                    String dataStr = responseObject.getData().toString();
                    UserStates userStates = JSON.parseObject(dataStr, UserStates.class);
                    //登陆成功后保存usertates到本地
                    sharePrefenceUtil.save("user_states", JSON.toJSONString(userStates));
                    UserStateUtil.getInstace().login();
                    //更新用户的信息到本地
                    UserStateUtil.getInstace().updateUserInfo();
                    getData();
                } else {
                    // Only server-reported errors produce a toast here, since `onError` below is
                    // empty.
                    Utils.showShortToast(responseObject.getErrorMsg());
                }
            }

            @Override
            public void onLoading(long count, long current) {
            }

            @Override
            public void onError(Exception e) {
            }

            @Override
            public void onCancelled() {

            }
        });
    }

    /**
     * 第二步：判断用户是否已经通过审核，跳转到不同的界面
     */
    public void getData() {
        Map<String, String> params = new HashMap<>();
        String userJson = sharePrefenceUtil.read("user_states");
        // With no saved user state, no review request is made and nothing is shown.
        if ((userJson == null) || userJson.equals("") || userJson.length() == 0) {
            return;
        }
        UserStates userStates = JSON.parseObject(userJson, UserStates.class);
        params.put("user_email", userStates.getUser_email());
        params.put("user_token", userStates.getUser_token());

        httpTools.get("https://www.app.example/app/suppliers/review_status", params, new HttpCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String response) {
                // The raw string is saved before parsing so that `CheckActivity` receives the full
                // reply.
                check_result = response;
                TypeReference<ResponseObject<ReviewStatus>> objectTypeReference = new TypeReference<ResponseObject<ReviewStatus>>() {
                };
                ResponseObject<ReviewStatus> responseObject = JSON.parseObject(response, objectTypeReference);
                if (responseObject.isSuccess()) {
                    //保存用户的审核状态
                    ReviewStatus reviewStatus = responseObject.getData();
                    // The status is stored before routing, whichever screen comes next.
                    sharePrefenceUtil.save("check_status", reviewStatus.getReview_status());
                    //判断用户的审核状态,然后进行对应的跳转
                    String review_status = reviewStatus.getReview_status();
                    // Any status other than "inactive", including unexpected values, goes to
                    // `MainActivity`. Only "inactive" goes to `CheckActivity`. Both branches
                    // finish the login host, so the back button does not return here.
                    if (!review_status.equals("inactive")) {
                        Intent intent = new Intent(mActivity, MainActivity.class);
                        getActivity().overridePendingTransition(R.anim.ani_right_in, R.anim.ani_left_out);
                        startActivity(intent);
                        mActivity.finish();
                    } else {
                        Intent intent = new Intent(mActivity, CheckActivity.class);
                        intent.putExtra("check_result", check_result);
                        getActivity().overridePendingTransition(R.anim.ani_right_in, R.anim.ani_left_out);
                        startActivity(intent);
                        mActivity.overridePendingTransition(R.anim.ani_right_in, R.anim.ani_left_out);
                        mActivity.finish();
                    }
                } else {
                    Utils.showShortToast(responseObject.getErrorMsg());
                }
            }

            @Override
            public void onLoading(long count, long current) {
            }

            @Override
            public void onError(Exception e) {
            }

            @Override
            public void onCancelled() {
            }
        });
    }


    @Override
    public void onDestroy() {
        // Unregisters this fragment from the default `EventBus` before the base class tears down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
