/*
 * A mutable holder for the three Apple sign-in strings. It is built either with all three values
 * at once or empty and then filled through the setters.
 */
package com.bridevio.mobile.bean;

/**
 * Apple sign-in values kept after the Apple login page: openid, e-mail and user name.
 */
public class AppleLoginBean {
    private String openid;
    private String third_email;
    private String third_username;

    /**
     * Leaves all three fields null until the setters are called.
     */
    public AppleLoginBean() {
    }

    public AppleLoginBean(String openid, String third_email, String third_username) {
        this.openid = openid;
        this.third_email = third_email;
        this.third_username = third_username;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getThird_email() {
        return third_email;
    }

    public void setThird_email(String third_email) {
        this.third_email = third_email;
    }

    public String getThird_username() {
        return third_username;
    }

    public void setThird_username(String third_username) {
        this.third_username = third_username;
    }

    @Override
    public String toString() {
        // Includes the e-mail and the user name, so logging this object writes them out in full.
        return "AppleLoginBean{" +
                "openid='" + openid + '\'' +
                ", third_email='" + third_email + '\'' +
                ", third_username='" + third_username + '\'' +
                '}';
    }
}
