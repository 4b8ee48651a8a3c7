/*
 * Holds a login state: the user's email, token and type. All three are strings stored and returned
 * unchanged, with no format checks, and any field never set reads as null.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

/**
 * 登录状态
 */
public class UserStates {

    private String user_email;
    private String user_token;
    private String user_type;

    public String getUser_email() {
        return user_email;
    }

    public void setUser_email(String user_email) {
        this.user_email = user_email;
    }

    public String getUser_token() {
        return user_token;
    }

    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }
}
