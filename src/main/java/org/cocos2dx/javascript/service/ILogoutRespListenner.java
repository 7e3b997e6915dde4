package org.cocos2dx.javascript.service;

import org.cocos2dx.javascript.service.logout.LogoutResp;

/**
 * Receives the outcome of a logout.
 */
public interface ILogoutRespListenner {

    public void onResp(LogoutResp resp);

}
