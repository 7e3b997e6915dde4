package com.bridevio.mobile.bean;

/**
 * A failed request, sent to the observers as EventMessage 8: the request flag, the HTTP status
 * (0 when no answer came) and the error message.
 */
public class HttpErrorBean {
    private int urlCode;
    private int status;
    private String msg;

    public HttpErrorBean(int urlCode, int status, String msg) {
        this.urlCode = urlCode;
        this.status = status;
        this.msg = msg;
    }

    public int getUrlCode() {
        return urlCode;
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
