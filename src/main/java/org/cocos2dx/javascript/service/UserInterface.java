package org.cocos2dx.javascript.service;

import org.cocos2dx.javascript.service.login.LoginReq;

/**
 * Account calls: login and account deletion.
 */
public interface UserInterface {

    void login(LoginReq req, ILoginRespListener loginRespListener);

    void deleteAccount(IDeleteRespListenner deleteRespListener);
}
