/*
 * Declares the call that reports a RoleInfo to an SDK.
 */
package org.cocos2dx.javascript.service;

import org.cocos2dx.javascript.service.roleInfo.RoleInfo;

/**
 * 角色信息上报
 */
public interface RoleInfoInterface {

    void commitRoleInfo(RoleInfo roleInfo);
}
