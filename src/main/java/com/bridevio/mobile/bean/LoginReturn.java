/*
 * Holds the login answer's ret, msg and session values. Only sessionid, uid and uname have
 * setters, so those three can be replaced after parsing while ret and msg keep what was read.
 */
package com.bridevio.mobile.bean;

/**
 * Session of the signed-in user; also the answer of do=login (flag 9).
 */
public class LoginReturn {
    private int ret;
    private String msg;
    private String sessionid;
    private String uid;
    private String uname;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public String getSessionid() {
        return sessionid;
    }

    /**
     * Overwrites the parsed value; nothing checks the new value for null or empty.
     */
    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    @Override
    public String toString() {
        return "LoginReturn{ret=" + ret + ", msg='" + msg + "', sessionid='" + sessionid + "', uid='" + uid + "', uname='" + uname + "'}";
    }
}
