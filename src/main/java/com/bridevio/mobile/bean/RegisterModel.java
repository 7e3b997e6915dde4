/*
 * Read-only holder of the registration answer. There are no setters and no constructor, so fields
 * come only from parsing, and absent keys stay at 0 or null. It shares ret, msg, sessionid, uid
 * and uname with LoginReturn and adds game_sign, the two times, is_callback, area and regGameId.
 * toString prints all eleven fields.
 */
package com.bridevio.mobile.bean;

/**
 * Answer of do=reg (flag 16); also the obj of EventMessage 6 (register).
 */
public class RegisterModel {
    private int ret;
    private String msg;
    private String sessionid;
    private String uid;
    private String uname;
    private String game_sign;
    private String regTime;
    private String loginTime;
    /**
     * Snake-case name, so the JSON key must be is_callback; it reads 0 when the key is absent.
     */
    private int is_callback;
    private String area;
    /**
     * Stays 0 when the answer has no regGameId key.
     */
    private int regGameId;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public String getSessionid() {
        return sessionid;
    }

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public String getGame_sign() {
        return game_sign;
    }

    public String getRegTime() {
        return regTime;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public int getIs_callback() {
        return is_callback;
    }

    public String getArea() {
        return area;
    }

    public int getRegGameId() {
        return regGameId;
    }

    @Override
    public String toString() {
        return "RegisterModel{" +
                "ret=" + ret +
                ", msg='" + msg + '\'' +
                ", sessionid='" + sessionid + '\'' +
                ", uid='" + uid + '\'' +
                ", uname='" + uname + '\'' +
                ", game_sign='" + game_sign + '\'' +
                ", regTime='" + regTime + '\'' +
                ", loginTime='" + loginTime + '\'' +
                ", is_callback=" + is_callback +
                ", area='" + area + '\'' +
                ", regGameId=" + regGameId +
                '}';
    }
}
