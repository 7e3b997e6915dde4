/*
 * Declares logout; its result arrives through the given listener.
 */
package org.cocos2dx.javascript.service;

/**
 * 注销
 */
public interface LogoutInterface {

    void logout(ILogoutRespListenner logoutRespListenner);
}
