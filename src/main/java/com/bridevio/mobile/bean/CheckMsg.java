package com.bridevio.mobile.bean;

/**
 * Unread message count of the user centre.
 */
public class CheckMsg {
    private int count;

    public void setCount(int count) {
        this.count = count;
    }
}
