/*
 * Account-deletion response; the no-argument constructor uses BaseResp's default, the other
 * forwards code, message and data.
 */
package org.cocos2dx.javascript.service.deleteAccount;

import org.cocos2dx.javascript.service.BaseResp;
import org.json.JSONObject;

/**
 * 注销账号请求返回
 * **/
public class DeleteAccountResp extends BaseResp {

    public DeleteAccountResp(){}

    public DeleteAccountResp(int code, String msg, JSONObject data) {
        super(code, msg, data);
    }
}
