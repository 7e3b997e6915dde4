/*
 * Holds only the ret code and message of the getuuid answer.
 */
package com.bridevio.mobile.bean;

/**
 * Answer of do=getuuid (flag 7).
 */
public class HistoryLoginResult {
    private int ret;
    private String msg;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}
