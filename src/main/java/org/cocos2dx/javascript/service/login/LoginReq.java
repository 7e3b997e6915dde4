package org.cocos2dx.javascript.service.login;

/**
 * 登录请求: holds the raw JS argument string.
 */
public class LoginReq {

    private String args;

    public LoginReq() {
    }

    public String getArgs() {
        return args;
    }

    public void setArgs(String args) {
        this.args = args;
    }
}
