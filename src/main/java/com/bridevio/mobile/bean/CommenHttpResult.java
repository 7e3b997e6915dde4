/*
 * A read-only holder with getters only, so ret stays 0 and msg stays null unless something writes
 * the fields directly.
 */
package com.bridevio.mobile.bean;

/**
 * Plain ret/msg answer (flags 12, 14, 15, 31, 32).
 */
public class CommenHttpResult {
    private int ret;
    private String msg;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "CommenHttpResult{" +
                "ret=" + ret +
                ", msg='" + msg + '\'' +
                '}';
    }
}
