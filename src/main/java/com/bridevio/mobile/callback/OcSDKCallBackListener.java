/*
 * Listener for SDK outcomes: login success with an OCToken or login failure, account deletion,
 * initialization, payment, logout and exit, mostly reported as integer status codes.
 */
package com.bridevio.mobile.callback;

import com.bridevio.mobile.bean.OCToken;

public interface OcSDKCallBackListener {

    /**
     * 登录操作回调
     */
    void onLoginSuccess(OCToken token);

    void onLoginFail();


    void onDeleteResult(int result);

    /**
     * 初始化结果
     */
    void onInitResult(int resultStatus);

    /**
     * 支付结果回调
     */
    void onPayResult(int resultStatus);


    /**
     * 登出操作回调
     */
    void onLogoutResult(int resultStatus);


    /**
     * 退出游戏回调
     */
    void onExit();

}
