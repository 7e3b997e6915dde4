package com.bridevio.mobile.bean;

/**
 * Answer of do=mycard (flag 34): the MyCard auth code and whether it is a sandbox order.
 */
public class MycardBean {
    private int ret;
    private String msg;
    private String auth_code;
    private boolean sandbox;

    public String getAuth_code() {
        return auth_code;
    }

    public boolean isSandbox() {
        return sandbox;
    }

    @Override
    public String toString() {
        return "MycardBean{" +
                "ret=" + ret +
                ", msg='" + msg + '\'' +
                ", auth_code='" + auth_code + '\'' +
                ", sandbox=" + sandbox +
                '}';
    }
}
