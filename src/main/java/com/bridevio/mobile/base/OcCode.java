/*
 * Result codes handed to the game's OcSDKCallBackListener and used as the message ids that
 * OcConnectSDK.messageCallback switches on, so every value must stay distinct. Each is BASE plus
 * an offset; note that LOGOUT_FAIL is 10 and LOGOUT_SUCCESS is 11, and DELETE_FAIL is 12 and
 * DELETE_SUCCESS is 13.
 */
package com.bridevio.mobile.base;

public final class OcCode {
    public static final int BASE = 0;
    public static final int INIT_SUCCESS = BASE + 1;//初始化成功
    public static final int INIT_FAIL = BASE + 2;//初始化失败
    public static final int LOGIN_SUCCESS = BASE + 3;//登录成功
    public static final int LOGIN_FAIL = BASE + 4;//登录失败
    public static final int PAY_SUCCESS = BASE + 5;//支付成功
    public static final int PAY_FAILED = BASE + 6;//支付失败
    public static final int PAY_CANCEL = BASE + 7;//支付取消
    public static final int EXIT_SUCCESS = BASE + 8;//sdk退出成功
    public static final int EXIT_FAIL = BASE + 9;//sdk退出失败
    public static final int LOGOUT_SUCCESS = BASE + 11;//注销成功
    public static final int LOGOUT_FAIL = BASE + 10;//注销失败
    public static final int DELETE_SUCCESS = BASE + 13;//注销成功
    public static final int DELETE_FAIL = BASE + 12;//注销失败
    public static final int DELETE_CANCEL = BASE + 14;//注销取消
    public static final int FCM_MESSAGE = BASE + 15;//消息推送
    public static final int STATE_GAME_OFFICIAL = BASE + 16;//GooglePlay审核：正式服
    public static final int STATE_GAME_REVIEW = BASE + 17;//GooglePlay审核：审核服
    public static final int STATE_GAME_FAIL = BASE + 18;//GooglePlay服务器：请求失败
    public static final int CHECKMSG = BASE + 19;
    public static final int APPLE_LOGIN = BASE + 20;//Apple登录
}
