package org.cocos2dx.javascript.service;

import org.cocos2dx.javascript.service.pay.PayResp;

/**
 * Receives the outcome of a payment.
 */
public interface IPayRespListener {

    public void onResp(PayResp resp);

}
