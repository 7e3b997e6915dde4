package com.bridevio.mobile.bean;

/**
 * Answer of do=payType (flag 23): h5_status picks the pay route (0 Google Play, 1/2 web page, 3 MyCard).
 */
public class ChargeH5Bean {
    private int h5_status;
    private String url;

    public int getH5_status() {
        return h5_status;
    }

    public String getUrl() {
        return url;
    }
}
