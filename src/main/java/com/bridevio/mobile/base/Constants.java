/*
 * Central table of fixed values shared across the SDK: integer request codes that tag HTTP calls
 * and their replies, handler and status codes, event codes sent to observers, login-type and
 * provider strings, and string keys used when saving and reading values through SPUtil. Nothing
 * here holds state, and every field is a compile-time constant, so Java copies the values into
 * each class that uses them and a change only takes effect once those classes are rebuilt.
 */
package com.bridevio.mobile.base;

/**
 * Callers switch on these integers (OcConnectSDK.onResponse matches PRIVATE_KEY, which is 6), so
 * each request code needs a value no other request code uses, or its replies would land in the
 * wrong case.
 */
public class Constants {
    public static final String VERSION = "3.5.0";
    /**
     * Evaluates to " Game/3.5.0" and follows VERSION automatically; the leading space keeps it
     * apart from any text it is appended to.
     */
    public static final String USER_AGENT = " Game/" + VERSION;

    /**
     * The small codes from 0 to 37 share one number space with the two-digit codes further down,
     * such as BIND_EMAIL (10) and CHANGE_PASSWORD (11); the four-digit codes from 1001 upward form
     * a second range.
     */
    public static final int FLOAT_STATE = 4;
    public static final int LOGIN_TYPE = 0;
    public static final int KF_ADDRESS = 3;
    public static final int PRIVATE_KEY = 6;
    public static final int HISTORY_ACCOUNTS = 7;

    public static final int LOGIN = 9;
    public static final int RANDOM_ACCOUNT = 8;
    public static final int REGISTER = 16;
    public static final int USER_INFO = 17;

    public static final int GIFT_DATA = 18;
    public final static int DATA_TO_SERVER = 19;
    public final static int GIFT_CODE_DATA = 20;
    public static final int MSG_DATA = 21;

    public static final int THIRD_ORDER_ID = 22;

    public static final int GAME_COIN = 5;
    public static final int CHARGE_H5_PLATFORM = 23;
    public static final int GOOGLE_RESULT = 24;
    public static final int AUTH = 25;
    public static final int ACTIVATE = 26;//激活点
    public static final int FEEDBACK = 27;
    public static final int HEART_BEAT = 28;
    public static final int SET_ADJUST_ID = 29;

    public static final int BIND_LOGIN = 30;
    public static final int UNBIND_LOGIN = 31;
    public static final int DELETE = 32;

    public static final int EVENT = 33;
    public static final int PAY_MC = 34;
    public static final int PAY_P = 35;
    public static final int MYCARD_RESULT = 36;
    public static final int GUEST = 37;

    /**
     * At 30001 and 30002 these sit far above both the request codes and the 10000-range handler
     * codes, so they cannot collide with any value in this class.
     */
    public static final int AGREEMENT = 30001;
    public static final int POLICY = 30002;

    /**
     * Each value here is a key string, mostly identical to the constant's own name, and not a
     * domain itself; DOMAIN_HEAER carries the text "DOMAIN_HEART", and the text is what any lookup
     * uses.
     */
    public static final String DOMAIN = "DOMAIN";
    public static final String DOMAIN_BACKUP = "DOMAIN_BACKUP";
    public static final String DOMAIN_BACKUP1 = "DOMAIN_BACKUP1";
    public static final String DOMAIN_BACKUP2 = "DOMAIN_BACKUP2";
    public static final String DOMAIN_MSDK = "DOMAIN_MSDK";
    public static final String DOMAIN_MSDK_BACKUP1 = "DOMAIN_MSDK_BACKUP1";
    public static final String DOMAIN_MSDK_BACKUP2 = "DOMAIN_MSDK_BACKUP2";
    public static final String DOMAIN_HEAER = "DOMAIN_HEART";
    public static final String DOMAIN_HEART_BACKUP1 = "DOMAIN_HEART_BACKUP1";
    public static final String DOMAIN_HEART_BACKUP2 = "DOMAIN_HEART_BACKUP2";

    public static final String LAST_TIME_BACKUP = "LAST_TIME_BACKUP";
    public static final String LOGIN_SIGN = "LOGIN_SIGN";
    public static final String BACKUP_TIME = "BACKUP_TIME";

    /**
     * Source order does not follow numeric order (LOGINS is 1105 while USER_GAME_LIST is 1102), so
     * check the existing values before choosing a new one.
     */
    public static final int INDEX = 1001;
    public static final int FAST_REG = 1111;
    public static final int LOGINS = 1105;
    public static final int USER_GAME_LIST = 1102;
    public static final int UN_LOGIN = 1104;
    public static final int CHANGE_PASSWORD = 11;
    public static final int LOGOUT = 15;
    public static final int GET_USER_INFO = 1101;
    public static final int GET_ORDER_ID = 1004;
    public static final int GET_TOKEN = 1007;
    public static final int GOOGLE_CALLBACK = 1008;//第三方订单回调链接
    public static final int DATA_TO_SERVERS = 1011;//回调到服务器



    public static final int GET_KF_ADDRESS = 1010;

    public static final int STATE_LOGIN = 1013;
    public static final int STATE_PAY_TYPE = 1014;

    public static final int BIND_EMAIL = 10;
    public static final int BIND_ACTIVATE_EMAIL = 1103;//绑定时发送邮箱
    public static final int SEND_ACTIVATE_EMAIL = 1107;//发送绑定邮箱
    public static final int EMAIL_CODE = 12;
    public static final int GAME_CODE = 1106;//游戏code码的接口
    public static final int EMAIL_CODE_CHECK = 13;
    public static  final int REG=1110;//游客注册
    public static final int PASSWORD_BY_EMAIL = 1113;//邮箱修改密码
    public static final int PASSWORD = 1112;//密码修改
    public static final int FORGET_PASSWORD = 14;
    public  static final  int LOGIN_LOG=1109;//登录 登出的日志的请求接口
    public static  final  int NOTICE=1108;   //游戏公告的请求接口
    public static  final  int GET_PWD_EMAIL_CHECK=1114;

    public static  final  int  SEND_EMAIL_CODE =1115;
    public static  final  int  GET_GAME_CODE =1116;
    public static  final  int  GET_PRIVKEY =1117;
    public static  final  int  GET_UUID =1118;
    public static  final  int HIDE_WINDOW=1204;
    public static  final  int  TONG_JI=1203;

    /**
     * Handler codes run from 10002 to 10026 with gaps, well clear of the request codes above.
     */
    public static final int HANDLER_RUNONBACKGROUND = 10002;
    public static final int HANDLER_POSITION_LEFT = 10013;
    public static final int HANDLER_RUNONFOREGROUND = 10017;
    public static final int HANDLER_POP_SHOW = 10020;
    public static final int HANDLER_FLOAT_SMALL = 10021;
    public static final int HANDLER_POSITION_RIGHT = 10022;
    public static final int HANDLER_FLOAT_MOVE = 10023;
    public static final int HANDLER_POPDISMISS = 10024;
    public static final int HANDLER_POP_HINT = 10025;
    public static final int HANDLER_POP_AUTO_HINT = 10026;



    /**
     * Each code is an offset from the private BASE of 110: SUCCESS is 110 + 1 = 111 and
     * APPLE_BIND_FAIL is 110 + 21 = 131, so changing BASE shifts every code at once.
     */
    public final static class StatusCode{//状态码
        private final static int BASE = 110;
        public final static int SUCCESS = BASE + 1;//成功
        public final static int FAIL = BASE + 2;//失败
        public final static int FACEBOOK_SHARE_SUCCESS = BASE + 3;//FACEBOOK分享成功
        public final static int FACEBOOK_SHARE_CANCEL = BASE + 4;//FACEBOOK分享取消
        public final static int FACEBOOK_SHARE_FAIL = BASE  + 5;//FACEBOOK分享失败
        public final static int FACEBOOK_BIND_SUCCESS = BASE + 6;//FACEBOOK绑定成功
        public final static int FACEBOOK_BIND_FAIL = BASE + 7;//FACEBOOK绑定失败
        public final static int GOOGLE_BIND_SUCCESS = BASE + 8;//GOOGLE绑定成功
        public final static int GOOGLE_BIND_FAIL = BASE + 9;//GOOGLE绑定失败
        public final static int EMAIL_BIND_SUCCESS = BASE + 10;//EMAIL绑定成功
        public final static int EMAIL_BIND_FAIL = BASE + 11;//EMAIL绑定失败
        public final static int UN_BIND_CONFIRM = BASE + 12;//取消绑定确认
        public final static int UN_BIND_CANCEL = BASE + 13;//取消绑定取消
        public final static int LOGIN_DIALOG_DISMISS = BASE + 14;//登录弹窗关闭
        public final static int PERMISSION_CANCEL = BASE + 15;//权限拒绝
        public final static int PERMISSION_COMFIRN = BASE + 16;//权限确认
        public final static int GET_FCM_PUSH_TOEKN = BASE + 17;//获取推送token
        public final static int ACCOUNT_DELETE_SUCCESS = BASE + 18;//账号删除成功
        public final static int ACCOUNT_DELETE_FAIL = BASE + 19;//账号删除失败
        public final static int APPLE_BIND_SUCCESS = BASE + 20;//Apple绑定成功
        public final static int APPLE_BIND_FAIL = BASE + 21;//Apple绑定失败
    }

    /**
     * These go into EventMessage objects for ObserverManager; OcConnectSDK sends ON_START from
     * initSDK and ON_CUSTOM_EVENT from trackEvent. Their values 1 to 9 overlap request codes such
     * as LOGIN (9), which is harmless only while the two kinds never meet in one switch.
     */
    public final static class EventCode{
        public final static int ON_INIT = 1;//初始化
        public final static int ON_PAY_SUCCESS = 2;//充值
        public final static int ON_LOGIN_SUCCESS = 3;//登录
        public final static int ON_CUSTOM_EVENT = 4;//自定义事件
        public final static int ON_START = 5;//开始
        public final static int ON_REGISTER_SUCCESS = 6;//注册
        public final static int ON_FIRST_OPEN = 7;//首次打开
        public final static int ON_HTTP_ERROR = 8;//请求接口错误
        public final static int ON_OPEN = 9;//app打开
    }

    /**
     * Login types are strings, not ints, so they must be compared with equals; EMAIL is "6" and
     * APPLE is "7".
     */
    public final static class LoginType{//登录方式
        public final static String FACEBOOK = "2";//facebook
        public final static String GOOGLE = "3";//google
        public final static String ANONYMOUS = "5";//游客
        public final static String EMAIL = "6";//邮箱
        public final static  String APPLE="7";
    }

    /**
     * Numbered 0 to 2, independently of OcCode's STATE_GAME_* values 16 to 18, so a value of one
     * kind cannot be passed where the other is expected.
     */
    public final static class StateCode{//审核状态
        public final static int OFFICIAL = 0;//正式服
        public final static int REVIEW = 1;//审核服
        public static final int FAIL = 2;//获取失败
    }

    /**
     * TONG_JI_LONG_ID is read in OcConnectSDK.getServerTrackEventMap; when the stored value is
     * empty, DevicesUtil.getUniqueID is sent as long_id instead.
     */
    public final static class TongJi{
        public final static String TONG_JI_LONG_ID = "tong_ji_long_id";//单机long_id
        public final static String TONG_JI_OPEN_TIME = "tong_ji_open_time";//登录时间
        public final static String TONG_JI_AREA = "tong_ji_area";//登录区服
    }

    public final static class From{
        public final static String RESET_PSW = "resetpsw";
        public final static String FORGET_PSW = "forgetpsw";
        public final static String FLOAT_MENU = "floatMenu";
    }

    /**
     * The shown code uses ROLEID, ROLENAME, SERVERID, SERVERNAME and KFADDRESS_EMAIL as SPUtil
     * keys, and OcConnectSDK.reSetData blanks all five at init, logout, deletion and exit.
     * Lower-case "oc_" keys and upper-case keys are mixed, and only the exact spelling counts.
     */
    public final static class Key{
        public final static String ACCOUNT = "oc_account";
        public final static String PASSWORD = "oc_password";
        public final static String MONEY = "oc_money";
        public final static String ROLENAME = "oc_role";
        public final static String ROLEID = "oc_roleid";
        public final static String ROLELEVEL = "oc_rolelevel";
        public final static String SERVERNAME = "oc_servername";
        public final static String SERVERID = "oc_serverid";
        public final static String KFADDRESS_EMAIL = "oc_kfaddress_email";
        public final static String FLOAT_POSITION = "oc_float_position";
        public final static String CONTACT_EMAIL = "oc_contact_email";
        public final static String ADJUST_APP_TOKEN = "ADJUST_APP_TOKEN";//adjust token
        public final static String ADJUST_APP_SECRET = "ADJUST_APP_SECRET";//adjust secret
        public final static String OC_ADJUST_ID = "oc_adjust_id";
        public final static String SET_ADJUST_ID = "SET_ADJUST_ID";
        public final static String GAME_VERSION = "OC_GAME_VERSION";//游戏版本号
        public final static String CHANNEL_KEY = "OC_CHANNEL_KEY";//渠道key(FB,GOOGLE)
        public final static String CHANNELID = "OC_CHANNELID";//渠道id
        public final static String GAME_ID = "OC_GAME_ID";//游戏id
        public final static String APP_KEY = "OC_APP_KEY";//游戏key
        public final static String ADJUST_EVENT_OPEN = "ADJUST_EVENT_OPEN";//adjust 打开token
        public final static String ADJUST_EVENT_REG = "ADJUST_EVENT_REG";//adjust 注册token
        public final static String ADJUST_EVENT_LOGIN = "ADJUST_EVENT_LOGIN";//adjust 登录token
        public static final String ADJUST_EVENT_ACTIVE = "ADJUST_EVENT_ACTIVE";//adjust 激活token
        public static final String FCM_TOKEN = "FCM_TOKEN";//google token
        public static final String UNIQUE_ID = "OC_UNIQUE_ID";
        public static final String GOOGLE_ADVERTISING_ID = "OC_GOOGLE_ADVERTISING_ID";//广告id
        public static final String WEB_URL = "web_url";
        public static final String WEB_TYPE = "web_type";
        public static final String APPLE_LOGIN_URL = "apple_login_url";
        public static final String FACEBOOK_FANS_GROUP = "facebook_fans_group";
        public static final String REG_TYPE = "REG_TYPE";
        public static final String SHOW_STORED_CENTER = "show_stored_center";
        public static final String NEWS_URL_LINK = "news_url_link";
        public static final String SALT = "SALT";
        public static final String LOCAL_USER_NAME = "local_user_name";
        public static final String USER_EMAIL = "user_email";
        public static final String USER_PASSWORD = "user_password";
        public static final String GOOGLE_CHANNEL_KEY = "GOOGLESDK";
        public static final String OCTD_99 = "OCTD_99";
        public static final String CHECK_BOX_PRIVACY = "check_box_privacy";
        public static final String BEAN = "bean";
        public static final String AIHELP_URL = "aihelp_url";
        public static final String APPLE_OPENID = "apple_openid";
        public static final String APPLE_THIRD_EMAIL = "apple_third_email";
        public static final String APPLE_THIRD_USERNAME = "apple_third_username";
        public static final String FIRST_OPEN = "first_open";//记录第一次打开App
    }

    /**
     * OC_ACCOUNT and OC_PWD differ from Key.ACCOUNT ("oc_account") and Key.PASSWORD in their text,
     * and Java string comparison is case-sensitive, so the two sets are not interchangeable.
     */
    public final static class User{
        public final static String OC_ACCOUNT = "OC_ACCOUNT";//本地存储用户账号
        public final static String OC_PWD = "OC_PWD";//本地存储用户密码
    }

    /**
     * EMAIL, FACEBOOK and GOOGLE equal the provider ID strings that Firebase Authentication
     * reports, for example "google.com", so they can be compared directly with a provider ID read
     * from FirebaseAuth.
     */
    public final static class AuthProvider{
        public final static String EMAIL = "password";
        public final static String FACEBOOK = "facebook.com";
        public final static String GOOGLE = "google.com";
        public final static String ANONYMOUS = "anonymous";
    }

    /**
     * Full Android package names; a lookup by package needs this exact string, not the app's
     * display name.
     */
    public final static class PkgName{
        public final static String GOOGLE = "com.android.vending";
        public final static String FACEBOOK = "com.facebook.katana";
    }
}
