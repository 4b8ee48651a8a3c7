package com.telrivo.haihuilai.haihuilai.Utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.volley.ext.tools.HttpTools;
import com.telrivo.haihuilai.haihuilai.Activity.MainApplication;
import com.telrivo.haihuilai.haihuilai.EntityClass.UserStates;

import java.util.HashMap;
import java.util.Map;

public class UserStateUtil {
    private static UserStateUtil userStateUtil;
    private SharePrefenceUtil sharePrefenceUtil;
    private String user;
    private String user_type;
    private String user_email;
    private String user_token;
    private boolean logout = false;
    private UserStates userStates;
    private final String IS_FIRST_RUN = "isFirstRunWelcome";
    private HttpTools httpTools;

    public UserStateUtil(Context context) {
        sharePrefenceUtil = new SharePrefenceUtil(context);
        sharePrefenceUtil = new SharePrefenceUtil(MainApplication.getInstance());
        user = sharePrefenceUtil.read("user_states");
        userStates = JSON.parseObject(user, UserStates.class);
    }

    public static UserStateUtil getInstace() {
        if (userStateUtil != null) {
            return userStateUtil;
        } else {
            synchronized (UserStateUtil.class) {
                if (userStateUtil == null) {
                    userStateUtil = new UserStateUtil(MainApplication.getInstance());
                }
            }
            return userStateUtil;
        }
    }


    public boolean haveLogin() {
        return sharePrefenceUtil.readBoolean("haveLogin");
    }

    public boolean login() {
        user = sharePrefenceUtil.read("user_states");
        userStates = JSON.parseObject(user, UserStates.class);

        return sharePrefenceUtil.save("haveLogin", true);
    }

    public boolean logout() {
        boolean r1 = sharePrefenceUtil.delete("user_states");
        boolean r3 = sharePrefenceUtil.delete("check_status");
        boolean r2 = sharePrefenceUtil.save("haveLogin", false);
        return (r2 & r1 & r3);
    }

    /**
     * 获得用户类型
     */
    public String getUserType() {
        user_type = userStates.getUser_type();
        return user_type;
    }

    public boolean isFleet() {
        return getUserType().equals("CompanySupplier");
    }

    public String getUserName() {
        user_email = userStates.getUser_email();
        return user_email;
    }

    public String getUserToken() {
        user_token = userStates.getUser_token();
        return user_token;
    }

    public String getCheckStatus() {
        String check_status = sharePrefenceUtil.read("check_status");
        return check_status;
    }

    /**
     * 添加登陆参数
     */
    public Map getUserInfoParams() {
        Map param = new HashMap();
        param.put("user_email", getUserName());
        param.put("user_token", getUserToken());
        param.put("version", "android_" + AppUtils.getClientVersionName(MainApplication.getInstance()));
        return param;
    }

    public void updateUserInfo() {
        user = sharePrefenceUtil.read("user_states");
        userStates = JSON.parseObject(user, UserStates.class);
    }


    /**
     * 首次运行
     */
    public boolean isFirstRun() {
        String flag = sharePrefenceUtil.read(IS_FIRST_RUN);
        if (null == flag || "".equals(flag)) {
            return true;
        }
        return false;
    }

    public boolean deleteFirstRun() {
        return sharePrefenceUtil.save(IS_FIRST_RUN, "login");
    }
}
