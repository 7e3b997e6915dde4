/*
 * Declares pay, which takes a parsed PayReq and reports through IPayRespListener.
 */
package org.cocos2dx.javascript.service;

import org.cocos2dx.javascript.service.pay.PayReq;

/**
 * 支付
 */
public interface PayInterface {

    void pay(PayReq req, IPayRespListener PayRespListener);
}
