/*
 * Logout response; besides a no-argument constructor, it passes code, message and data to BaseResp
 * unchanged.
 */
package org.cocos2dx.javascript.service.logout;

import org.cocos2dx.javascript.service.BaseResp;
import org.json.JSONObject;

/**
 * 登出请求返回
 * **/
public class LogoutResp extends BaseResp {

    public LogoutResp(){}

    public LogoutResp(int code, String msg, JSONObject data) {
        super(code, msg, data);
    }
}
