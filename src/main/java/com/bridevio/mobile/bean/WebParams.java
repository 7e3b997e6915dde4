/*
 * Write-only set of values for the user-centre pages: every field has a setter and none has a
 * getter, so the fields are read only when the object is serialized. With Gson's default settings,
 * a String that was never set stays null and is left out of the JSON, while gid and money are
 * always written, as 0 when unset. Each field's name is its key, so renaming a field changes what
 * the page receives.
 */
package com.bridevio.mobile.bean;

/**
 * Values handed to the web pages of the user centre; Gson writes the field names as the JSON keys.
 */
public class WebParams {
    private String adjust_id;
    private String username;
    private String long_id;
    private String login_method;
    private String openid;
    private String os;
    /**
     * Written as 0 when never set, so the page cannot tell an unset value from zero.
     */
    private int gid;
    private String game_name;
    /**
     * A float, so an amount such as 0.1 is kept as the nearest float value before it is written.
     */
    private float money;
    private String sid;
    private String server_name;
    private String role_name;
    private String role_id;
    private String role_level;
    private String uuid;
    private String game_version;
    private String local_lang;

    public void setAdjust_id(String adjust_id) {
        this.adjust_id = adjust_id;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setLong_id(String long_id) {
        this.long_id = long_id;
    }

    public void setLogin_method(String login_method) {
        this.login_method = login_method;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setRole_level(String role_level) {
        this.role_level = role_level;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setGame_version(String game_version) {
        this.game_version = game_version;
    }

    public void setLocal_lang(String local_lang) {
        this.local_lang = local_lang;
    }
}
