package com.bridevio.mobile.bean;

/**
 * Answer of do=get_gamecode (flag 20): the gift code for the user.
 */
public class GiftCodeJBean {
    private int ret;
    private String msg;
    private String code;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public String getCode() {
        return code;
    }
}
