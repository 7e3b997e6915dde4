/*
 * Payment response; both constructors delegate to BaseResp, one forwarding code, message and data.
 */
package org.cocos2dx.javascript.service.pay;

import org.cocos2dx.javascript.service.BaseResp;
import org.json.JSONObject;

/**
 * 支付请求返回
 * **/
public class PayResp extends BaseResp {

    public PayResp(){}

    public PayResp(int code, String msg, JSONObject data) {
        super(code, msg, data);
    }
}
