package org.cocos2dx.javascript.service;

import org.cocos2dx.javascript.service.login.LoginResp;

/**
 * Receives the outcome of a login.
 */
public interface ILoginRespListener {

    public void onResp(LoginResp resp);

}
