/*
 * Receives a network request's outcome, either a response object or a failure message, each with a
 * flag.
 */
package com.bridevio.mobile.callback;

/**
 * 网络请求结果回调
 */
public interface HttpCallBack {

    void onResponse(int flag, Object object);

    void onFailure(int flag, String message);
}
