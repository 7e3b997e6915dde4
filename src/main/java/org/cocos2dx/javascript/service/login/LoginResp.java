/*
 * Login response; its only constructor passes code, message and data to BaseResp.
 */
package org.cocos2dx.javascript.service.login;

import org.cocos2dx.javascript.service.BaseResp;
import org.json.JSONObject;

/**
 * 登陆请求返回
 * **/
public class LoginResp extends BaseResp {
    public LoginResp(int code, String msg, JSONObject data) {
        super(code, msg, data);
    }
}
