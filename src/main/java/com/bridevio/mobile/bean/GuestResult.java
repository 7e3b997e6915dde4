/*
 * Holds only the ret code and message of the guest token check.
 */
package com.bridevio.mobile.bean;

/**
 * Answer of do=verifyGuestToken (flag 37).
 */
public class GuestResult {
    private int ret;
    private String msg;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}
