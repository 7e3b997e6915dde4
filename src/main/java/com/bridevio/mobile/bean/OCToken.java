/*
 * Login result that stays fixed after construction, except for bind_login_list. The constructor
 * chosen decides suc, and no other field has a setter, so a token keeps the values it was built
 * with. Failure tokens leave every user field null or 0, and only the String constructor carries a
 * message. The full constructor also reads the stored long id at the moment of construction.
 * toString leaves out token, extension and game_setting.
 */
package com.bridevio.mobile.bean;

import com.bridevio.mobile.base.Constants;
import com.bridevio.mobile.utils.SPUtil;

import java.util.ArrayList;

/**
 * Login result handed to the game. Only the full constructor makes a successful token; the no-arg
 * one is a plain failure and the String one a failure with the server's message.
 */
public class OCToken {
    /**
     * Has no setter, so success can only come from the full constructor.
     */
    private boolean suc;
    private String msg;
    private String userID;
    private String sdkUserID;
    private String username;
    private String sdkUserName;
    private String token;
    /**
     * Set by the full constructor but has no getter, so nothing outside this class reads it.
     */
    private String extension;
    private String channelID;
    private int isReg;
    private String regTime;
    private String loginTime;
    private int isCallback;
    private String game_sign;
    private String area;
    private int regGameId;
    /**
     * A snapshot: if the stored long id changes after the token is built, this field keeps the
     * older value. It stays null in failure tokens.
     */
    private String long_id;
    private ArrayList<BindInfo> bind_login_list;
    private GameSetting game_setting;

    public OCToken() {
        this.suc = false;
    }

    /**
     * msg may be null, so a String token built with null looks the same as a no-arg token.
     */
    public OCToken(String msg) {
        this.suc = false;
        this.msg = msg;
    }

    public OCToken(String userID, String sdkUserID, String username, String sdkUserName, String token, String extension,
                   String channelID, int isReg, String regTime, String loginTime, int isCallback, String game_sign,
                   String area, int regGameId, ArrayList<BindInfo> bind_login_list, GameSetting game_setting) {
        this.suc = true;
        this.userID = userID;
        this.sdkUserID = sdkUserID;
        this.username = username;
        this.sdkUserName = sdkUserName;
        this.token = token;
        this.extension = extension;
        this.channelID = channelID;
        this.isReg = isReg;
        this.regTime = regTime;
        this.loginTime = loginTime;
        this.isCallback = isCallback;
        this.game_sign = game_sign;
        this.area = area;
        this.regGameId = regGameId;
        this.bind_login_list = bind_login_list;
        this.game_setting = game_setting;
        // No JSON key carries it; it is the device's long id from the tongji answer.
        this.long_id = SPUtil.getString(Constants.TongJi.TONG_JI_LONG_ID);
    }

    public boolean isSuc() {
        return suc;
    }

    public String getMsg() {
        return msg;
    }

    public String getUserID() {
        return userID;
    }

    public String getSdkUserID() {
        return sdkUserID;
    }

    public String getUsername() {
        return username;
    }

    /**
     * The getter is spelled Username while the field is sdkUserName.
     */
    public String getSdkUsername() {
        return sdkUserName;
    }

    public String getToken() {
        return token;
    }

    public String getChannelID() {
        return channelID;
    }

    public int getIsReg() {
        return isReg;
    }

    public String getRegTime() {
        return regTime;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public int getIsCallback() {
        return isCallback;
    }

    public String getGame_sign() {
        return game_sign;
    }

    public String getArea() {
        return area;
    }

    public int getRegGameId() {
        return regGameId;
    }

    public String getLong_id() {
        return long_id;
    }

    /**
     * Returns the stored list itself, so any change a caller makes to it shows up in this token.
     */
    public ArrayList<BindInfo> getBind_login_list() {
        return bind_login_list;
    }

    /**
     * Replaces the whole list reference; a null argument is stored as null.
     */
    public void setBind_login_list(ArrayList<BindInfo> bind_login_list) {
        this.bind_login_list = bind_login_list;
    }

    /**
     * Null in failure tokens, and also null whenever the full constructor was given null.
     */
    public GameSetting getGame_setting() {
        return game_setting;
    }

    @Override
    public String toString() {
        return "OCToken{" +
                "suc=" + suc +
                ", msg='" + msg + '\'' +
                ", userID='" + userID + '\'' +
                ", sdkUserID='" + sdkUserID + '\'' +
                ", username='" + username + '\'' +
                ", sdkUserName='" + sdkUserName + '\'' +
                ", channelID='" + channelID + '\'' +
                ", isReg=" + isReg +
                ", regTime='" + regTime + '\'' +
                ", loginTime='" + loginTime + '\'' +
                ", isCallback=" + isCallback +
                ", game_sign='" + game_sign + '\'' +
                ", area='" + area + '\'' +
                ", regGameId=" + regGameId +
                ", long_id='" + long_id + '\'' +
                ", bind_login_list=" + bind_login_list +
                '}';
    }
}
