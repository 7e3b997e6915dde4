/*
 * A mutable holder for one bound sign-in method with its name and open id; every field is null
 * until a setter runs, because no constructor sets them.
 */
package com.bridevio.mobile.bean;

/**
 * One sign-in method bound to the account (an entry of bind_login_list). Compared by identity.
 */
public class BindInfo {
    private String sign_in_method;
    private String third_username;
    private String openid;

    public String getSign_in_method() {
        return sign_in_method;
    }

    public void setSign_in_method(String sign_in_method) {
        this.sign_in_method = sign_in_method;
    }

    public String getThird_username() {
        return third_username;
    }

    public void setThird_username(String third_username) {
        this.third_username = third_username;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    @Override
    public String toString() {
        // Prints all three fields, including the third-party user name, so it is suited to debug
        // logs.
        return "BindInfo{" +
                "sign_in_method='" + sign_in_method + '\'' +
                ", third_username='" + third_username + '\'' +
                ", openid='" + openid + '\'' +
                '}';
    }
}
