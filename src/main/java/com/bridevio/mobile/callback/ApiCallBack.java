/*
 * Generic callback that hands back an integer result status with a typed result object.
 */
package com.bridevio.mobile.callback;

public interface ApiCallBack<T> {

    void onFinished(int resultStatus, T object);
}
