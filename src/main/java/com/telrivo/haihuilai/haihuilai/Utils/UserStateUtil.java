/*
 * Holds the signed-in user's state from the store wrapped by SharePrefenceUtil as one shared
 * object. The stored user_states JSON is parsed with fastjson into a cached UserStates when the
 * object is built, and again by login and updateUserInfo. The getters and getUserInfoParams read
 * that cache, while haveLogin, getCheckStatus and the first-run methods read the store directly.
 * The user_states record must therefore be saved before login is called, because login re-parses
 * it and then sets the haveLogin flag.
 */
package com.telrivo.haihuilai.haihuilai.Utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.telrivo.haihuilai.haihuilai.Activity.MainApplication;
import com.telrivo.haihuilai.haihuilai.EntityClass.UserStates;

import java.util.HashMap;
import java.util.Map;

public class UserStateUtil {
    private static UserStateUtil userStateUtil;
    private SharePrefenceUtil sharePrefenceUtil;
    private String user;
    private UserStates userStates;
    private final String IS_FIRST_RUN = "isFirstRunWelcome";

    /**
     * The second assignment replaces the first, so the store is always opened on the application
     * context, whatever context is passed in.
     */
    public UserStateUtil(Context context) {
        sharePrefenceUtil = new SharePrefenceUtil(context);
        sharePrefenceUtil = new SharePrefenceUtil(MainApplication.getInstance());
        user = sharePrefenceUtil.read("user_states");
        userStates = JSON.parseObject(user, UserStates.class);
    }

    /**
     * Creates the instance lazily, checking again inside the class lock so that concurrent first
     * calls build only one.
     */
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

    /**
     * Refreshes the cache first, then returns the result of saving the login flag.
     */
    public boolean login() {
        user = sharePrefenceUtil.read("user_states");
        userStates = JSON.parseObject(user, UserStates.class);

        return sharePrefenceUtil.save("haveLogin", true);
    }

    public boolean logout() {
        boolean userStatesDeleted = sharePrefenceUtil.delete("user_states");
        boolean checkStatusDeleted = sharePrefenceUtil.delete("check_status");
        boolean loginFlagCleared = sharePrefenceUtil.save("haveLogin", false);
        // All three operations have already run, so this is true only when each one succeeded. The
        // cached userStates is not cleared, so the getters keep returning the previous user's
        // values until the data is parsed again.
        return (loginFlagCleared & userStatesDeleted & checkStatusDeleted);
    }

    /**
     * 获得用户类型
     */
    public String getUserType() {
        // The getters dereference the cached userStates with no null check, so they need a stored
        // record that has been parsed.
        return userStates.getUser_type();
    }

    public boolean isFleet() {
        // Needs an exact, case-sensitive match of the stored type string.
        return getUserType().equals("CompanySupplier");
    }

    public String getUserName() {
        return userStates.getUser_email();
    }

    public String getUserToken() {
        return userStates.getUser_token();
    }

    public String getCheckStatus() {
        return sharePrefenceUtil.read("check_status");
    }

    /**
     * 添加登陆参数
     */
    public Map getUserInfoParams() {
        Map param = new HashMap();
        param.put("user_email", getUserName());
        param.put("user_token", getUserToken());
        // Builds a value such as "android_1.2.0" from the client version name.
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
        // A missing or empty flag counts as a first run; deleteFirstRun stores "login", so later
        // calls return false.
        if (null == flag || "".equals(flag)) {
            return true;
        }
        return false;
    }

    public boolean deleteFirstRun() {
        return sharePrefenceUtil.save(IS_FIRST_RUN, "login");
    }
}
