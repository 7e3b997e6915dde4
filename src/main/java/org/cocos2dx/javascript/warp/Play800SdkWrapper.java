/*
 * Connects the game's SDKClass interface to the OcAPI SDK: each game request (login, logout, pay,
 * account deletion, role and event reporting, copy) and each Activity lifecycle hook is handed to
 * OcAPI on the main thread through RunMainUI. Startup follows a fixed order: init asks for storage
 * permissions, and onInit registers the SDK listener and starts SDK init only once every
 * permission is granted. That one listener receives every later SDK result and turns it into a
 * LoginResp, PayResp, DeleteAccountResp or LogoutResp for the listener stored by the matching
 * request. The listener fields therefore carry state from a request to its asynchronous answer,
 * and login() depends on the static isInit flag that the init result sets.
 */
package org.cocos2dx.javascript.warp;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.newlyj.vn.R;
import com.bridevio.mobile.OcAPI;
import com.bridevio.mobile.base.Constants;
import com.bridevio.mobile.base.OcCode;
import com.bridevio.mobile.bean.OCPayParams;
import com.bridevio.mobile.bean.OCToken;
import com.bridevio.mobile.bean.OCUserExtraData;
import com.bridevio.mobile.callback.ApiCallBack;
import com.bridevio.mobile.callback.OcSDKCallBackListener;
import com.bridevio.mobile.permissions.OnPermissionLister;
import com.bridevio.mobile.permissions.Permissions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.javascript.SDKWrapper;
import org.cocos2dx.javascript.bridge.GameSdkBridge;
import org.cocos2dx.javascript.libs.utils.DxLog;
import org.cocos2dx.javascript.service.IDeleteRespListenner;
import org.cocos2dx.javascript.service.ILoginRespListener;
import org.cocos2dx.javascript.service.ILogoutRespListenner;
import org.cocos2dx.javascript.service.IPayRespListener;
import org.cocos2dx.javascript.service.SDKClass;
import org.cocos2dx.javascript.service.deleteAccount.DeleteAccountResp;
import org.cocos2dx.javascript.service.login.LoginReq;
import org.cocos2dx.javascript.service.login.LoginResp;
import org.cocos2dx.javascript.service.logout.LogoutResp;
import org.cocos2dx.javascript.service.pay.PayReq;
import org.cocos2dx.javascript.service.pay.PayResp;
import org.cocos2dx.javascript.service.roleInfo.RoleInfo;
import org.cocos2dx.javascript.service.trackEventInfo.TrackEventInfo;
import org.json.JSONObject;

public class Play800SdkWrapper extends SDKClass {

    private static final String Tag = "Play800SdkWrapper";
    /**
     * Static, so it is shared by all instances; it is set only by the init result and read by login().
     */
    private static boolean isInit = false;
    /**
     * Stored by login() and read by onLoginSuccess and onLoginFail in the listener registered in
     * onInit, which links the request to its asynchronous answer.
     */
    private ILoginRespListener myLoginRespListener = null;
    /**
     * Set by logout() and read inside that call's main-thread runnable, so the runnable uses
     * whichever listener the latest logout() stored.
     */
    private ILogoutRespListenner myLogoutRespListenner = null;

    /**
     * Set by deleteAccount() and read by onDeleteResult; it is never cleared, so a later delete
     * result with no new request still reaches the last listener stored.
     */
    private IDeleteRespListenner myDeleteRespListen = null;
    /**
     * Replaced on every pay() call; onPayResult answers whichever listener the most recent pay()
     * stored.
     */
    private IPayRespListener myPayRespListener = null;
    private static boolean flag = false;

    /**
     * Copies eleven token fields into a JSON object under fixed keys and reports them to the given
     * listener; if any getter or put throws, the exception is only logged and the listener hears
     * nothing.
     */
    private void setUserInfo(OCToken tokenInfo, ILoginRespListener loginRespListener) {
        JSONObject json = new JSONObject();
        try {
            json.put("userID", tokenInfo.getUserID());
            json.put("sdkUserID", tokenInfo.getSdkUserID());
            json.put("username", tokenInfo.getUsername());
            json.put("sdkUsername", tokenInfo.getSdkUsername());
            json.put("token", tokenInfo.getToken());
            json.put("channelID", tokenInfo.getChannelID());
            json.put("regTime", tokenInfo.getRegTime());
            json.put("loginTime", tokenInfo.getLoginTime());
            json.put("game_sign", tokenInfo.getGame_sign());
            json.put("regGameId", tokenInfo.getRegGameId());
            json.put("long_id", tokenInfo.getLong_id());


            // Code 0 with the token JSON marks success; onLoginFail reports code 1 with no data,
            // and login() reports code 4 when init has not succeeded.
            LoginResp loginResp = new LoginResp(0, "登录成功", json);
            onUserLoginCallback(loginResp, loginRespListener);
        } catch (Exception e) {
            DxLog.e("", "值未收到");
        }
    }

    /**
     * The role fields are copied one to one into an OCUserExtraData and submitted with the current
     * Activity; the runnable reads roleInfo when it runs on the main thread, not when this method
     * is called.
     */
    @Override
    public void commitRoleInfo(RoleInfo roleInfo) {
        super.commitRoleInfo(roleInfo);
        StringBuilder builder = new StringBuilder();
        builder.append("ROLEINFO").append(roleInfo.getDataType());
        DxLog.e("Play800SdkWrapper ->commitRoleInfo   ", roleInfo.getDataType() + "");
        String appName = getContext().getString(R.string.app_name);
        RunMainUI(new Runnable() {
            @Override
            public void run() {
                OCUserExtraData ocUserExtraData = new OCUserExtraData();
                ocUserExtraData.setDataType(roleInfo.getDataType());
                ocUserExtraData.setServerID(roleInfo.getServerID());
                ocUserExtraData.setServerName(roleInfo.getServerName());
                ocUserExtraData.setRoleName(roleInfo.getRoleName());
                ocUserExtraData.setRoleLevel(roleInfo.getRoleLevel());
                ocUserExtraData.setRoleID(roleInfo.getRoleID());
                ocUserExtraData.setRoleRecharge(roleInfo.getRoleRecharge());
                ocUserExtraData.setRoleLoginTime(roleInfo.getRoleLoginTime());
                // The role's creation time from getCreateTime is sent as the SDK's role creation
                // time.
                ocUserExtraData.setRoleCreateTime(roleInfo.getCreateTime());
                ocUserExtraData.setPower(roleInfo.getPower());
                // The VIP level from getVipLevel is passed to setVip.
                ocUserExtraData.setVip(roleInfo.getVipLevel());
                DxLog.e("上报成功", ocUserExtraData + "");
                OcAPI.getInstance().ocSubmitExtendData(getCurrentActivity(), ocUserExtraData);
            }
        });
    }

    /**
     * Permissions are requested first because SDK init starts only from the permission callbacks,
     * so it never begins while a storage permission is missing; hideBottomUIMenu runs at once on
     * the calling thread, not through RunMainUI.
     */
    @Override
    public void init(Context applicationContext, Bundle savedInstanceState) {
        super.init(applicationContext, savedInstanceState);
        addPermissions();
        hideBottomUIMenu(getCurrentActivity());
    }


    /**
     * Registers the one OcSDKCallBackListener that receives every SDK result for the session, then
     * starts init; it is reached from both onGranted and the permission onActivityResult, so each
     * path that confirms all permissions calls ocInitSDK again.
     */
    public void onInit() {
        RunMainUI(new Runnable() {
            @Override
            public void run() {
                OcAPI.getInstance().ocInitSDK(getCurrentActivity(), new OcSDKCallBackListener() {//初始化
                    @Override
                    public void onInitResult(int resultStatus) {//是否在审核期
                        // Only 16 and 17 are a successful init and set the review-period state, with
                        // 16 stored as "0" and 17 as "1"; any other value leaves the SDK uninitialised.
                        isInit = resultStatus == OcCode.STATE_GAME_OFFICIAL || resultStatus == OcCode.STATE_GAME_REVIEW;
                        if (isInit) {
                            DxLog.e("init success", "onInitResult11");
                            SDKWrapper.getInstance().setIsInCheck("" + (resultStatus == OcCode.STATE_GAME_OFFICIAL ? "0" : "1"));
                        } else {
                            DxLog.e("init fail", "");
                        }
                        // The base class is told on failure as well as success, with the same
                        // boolean that login() later checks.
                        onInitCallback(isInit);
                    }


                    @Override
                    public void onLoginSuccess(OCToken ocToken) {//登录成功后的回调
                        DxLog.e("Play800SdkWrapper" + "  go_login", "登录成功" + ocToken);

                        // isLogout is cleared when a login succeeds, the opposite of what logout()
                        // sets before it calls ocLogout.
                        isLogout = false;
                        setUserInfo(ocToken, myLoginRespListener);
                        // Cleared after reporting, so a later onLoginSuccess with no new login()
                        // call gives setUserInfo a null listener.
                        myLoginRespListener = null;

                        DxLog.e("get token success,  tokenInfo : " + ocToken, "");
                        DxLog.e("login success" + ocToken.getUsername(), "");
                        DxLog.e("channelID:" + ocToken.getChannelID(), "");
                        DxLog.e("userid : " + ocToken.getUserID(), "");


                    }

                    @Override
                    public void onLoginFail() {
                        // A failure reports code 1 and leaves myLoginRespListener set, so the same
                        // listener is used again if the SDK reports another result.
                        LoginResp loginResp = new LoginResp(1, "登录失败", null);
                        onUserLoginCallback(loginResp, myLoginRespListener);
                        DxLog.e("Play800SdkWrapper", "登录失败");
                        DxLog.e(" 登录失败", "");

                    }

                    @Override
                    public void onLogoutResult(int resultStatus) {
                        DxLog.e("logout success", "logout success");
                        if (resultStatus == OcCode.LOGOUT_SUCCESS) {//注销成功
                            DxLog.e("登出成功", "logout success");
                            GameSdkBridge.onLogout(new LogoutResp(0, "游戏内注销", null));
                        }
                    }

                    @Override
                    public void onPayResult(int i) {//支付结果
                        DxLog.e("onPayResult:" + i, "");
                        // Stays null for any code other than 5, 6 and 7, and then no listener is
                        // called; for example, 6 builds PayResp code 1 and 7 builds code 2.
                        PayResp payResp = null;
                        if (i == 5) {//支付成功
                            DxLog.e("儲值成功", "");
                            payResp = new PayResp(0, "儲值成功", null);
                        } else if (i == 6) {//支付失败
                            DxLog.e("儲值失敗", "");
                            payResp = new PayResp(1, "儲值失敗", null);
                        } else if (i == 7) {//支付取消
                            DxLog.e("儲值取消", "");
                            payResp = new PayResp(2, "儲值取消", null);
                        }
                        // The game's pay listener hears the result as 0 paid, 1 failed or 2 cancelled.
                        if (payResp != null && myPayRespListener != null) {
                            onPayCallback(payResp, myPayRespListener);
                        }

                    }

                    @Override
                    public void onDeleteResult(int result) {//删除帐号
                        // Failure (code 1) and cancel (code 2) are reported only when a listener
                        // is stored; unlike success, they have no GameSdkBridge fallback.
                        if (result == OcCode.DELETE_FAIL) {//删除帐号失败
                            DxLog.e("刪除帳號失敗", "");
                            if (myDeleteRespListen != null) {
                                onDeleteCallback(new DeleteAccountResp(1, "刪除帳號失敗", null), myDeleteRespListen);
                            }
                        } else if (result == OcCode.DELETE_SUCCESS) {//删除帐号成功
                            // Either the listener or, without one, GameSdkBridge gets code 0 once the
                            // SDK has deleted the account.
                            if (myDeleteRespListen != null) {
                                onDeleteAccountSuccess(myDeleteRespListen);
                            } else {
                                GameSdkBridge.onDeleteAccount(new DeleteAccountResp(0, "删除账号", null));
                            }
                            // After a successful deletion the SDK logout is also requested, and if
                            // the SDK reports that logout as successful, it reaches onLogoutResult
                            // and GameSdkBridge.onLogout.
                            OcAPI.getInstance().ocLogout();
                            DxLog.e("刪除帳號成功", "");
                        } else if (result == OcCode.DELETE_CANCEL) {//取消删除帐号
                            DxLog.e("取消刪除帳號", "");
                            if (myDeleteRespListen != null) {
                                onDeleteCallback(new DeleteAccountResp(2, "取消刪除帳號", null), myDeleteRespListen);
                            }

                        }


                    }

                    @Override
                    public void onExit() {//退出游戏后的回调
                        DxLog.e("onExit:", "");
                        getCurrentActivity().finish();
                    }
                });

                // isInit and onInitCallback wait for onInitResult, so login() reports code 4 until
                // the init has succeeded.
                DxLog.d("Play800SdkWrapper " + " init " + " info:", "play800sdk onLogin  " + isInit);
            }//回调给主Activity
        });

    }

    @Override
    public void login(LoginReq loginReq, final ILoginRespListener loginRespListener) {
        super.login(loginReq, loginRespListener);
        DxLog.e("Play800SdkWrapper" + "  login" + "  info:" + isInit, "play800sdk onLogin " + loginRespListener);

        myLoginRespListener = loginRespListener;
        if (!isInit) {
            // Code 4 is reported at once when init has not succeeded, and the SDK login is never
            // started.
            LoginResp loginResp = new LoginResp(4, "初始化失败", null);
            onUserLoginCallback(loginResp, loginRespListener);
            return;
        }
        RunMainUI(new Runnable() {
            @Override
            public void run() {
                DxLog.d("Play800SdkWrapper", "play800sdk RunMainUI");
                go_login();
            }
        });
    }

    /**
     * Only opens the SDK login with the current Activity; the result comes back through the
     * listener registered in onInit, not through a return value.
     */
    private void go_login() {
        DxLog.d("Play800SdkWrapper" + "  go_login", getCurrentActivity() + "");
        OcAPI.getInstance().ocLogin(getCurrentActivity());
    }

    @Override
    public void logout(ILogoutRespListenner logoutRespListener) {
        DxLog.e("Play800SdkWrapper", "logout 000");
        myLogoutRespListenner = logoutRespListener;
        RunMainUI(new Runnable() {
            @Override
            public void run() {
                DxLog.e("Play800SdkWrapper", "------>>>>>play800sdk logout");
                isLogout = true;
                if (myLogoutRespListenner != null) {
                    onLogoutSuccess(myLogoutRespListenner);
                    DxLog.d("Play800SdkWrapper", "logout onLogoutSuccess");
                }
                OcAPI.getInstance().ocLogout();
            }
        });
    }

    @Override
    public void onBackPressed() {


        DxLog.d("Play800SdkWrapper", "onBackPressed");

        RunMainUI(new Runnable() {
            @Override
            public void run() {
                OcAPI.getInstance().ocExit(getCurrentActivity());
            }
        });

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        RunMainUI(new Runnable() {
            @Override
            public void run() {
                OcAPI.getInstance().ocOnConfigurationChanged(newConfig);
            }
        });
    }

    @Override
    public void onDestroy() {
        RunMainUI(new Runnable() {
            @Override
            public void run() {
                OcAPI.getInstance().ocOnDestroy();
            }
        });
        super.onDestroy();
        android.os.Process.killProcess(android.os.Process.myPid());
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        RunMainUI(new Runnable() {
            @Override
            public void run() {
                OcAPI.getInstance().ocOnNewIntent(intent);
            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
        RunMainUI(new Runnable() {
            @Override
            public void run() {
                OcAPI.getInstance().ocOnPause(getCurrentActivity());
            }
        });
    }

    @Override
    public void onRestart() {
        // Forwards the restart to the SDK after the base class, with no Activity argument.
        super.onRestart();
        RunMainUI(new Runnable() {
            @Override
            public void run() {
                OcAPI.getInstance().ocOnRestart();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        RunMainUI(new Runnable() {
            @Override
            public void run() {
                OcAPI.getInstance().ocOnResume(getCurrentActivity());
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        RunMainUI(new Runnable() {
            @Override
            public void run() {
                OcAPI.getInstance().ocOnSaveInstanceState(savedInstanceState);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        RunMainUI(new Runnable() {
            @Override
            public void run() {
                OcAPI.getInstance().ocOnStart();
            }
        });
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        RunMainUI(new Runnable() {
            @Override
            public void run() {
                OcAPI.getInstance().ocOnActivityResult(requestCode, resultCode, data, getCurrentActivity());
            }
        });
    }


    @Override
    public void onStop() {
        super.onStop();
        RunMainUI(new Runnable() {
            @Override
            public void run() {
                OcAPI.getInstance().ocOnStop();
            }
        });
    }

    @Override
    public void pay(final PayReq req, IPayRespListener payRespListener) {
        DxLog.e("Play800SdkWrapper", req.toString());
        myPayRespListener = payRespListener;
        RunMainUI(new Runnable() {
            @Override
            public void run() {
                OCPayParams payParams = new OCPayParams();
                payParams.setBuyNum(1);
                payParams.setCoinNum(100);
                payParams.setExtension(req.getExtraInfo());
                payParams.setPrice(req.getnPrice());
                payParams.setProductId(req.getProductId());
                payParams.setProductName(req.getProductName());
                payParams.setProductDesc(req.getProductDesc());
                payParams.setRoleId(req.getRoleId());
                payParams.setRoleLevel(req.getRoleLevel());
                payParams.setRoleName(req.getRoleName());
                payParams.setServerId(req.getServerId());
                payParams.setServerName(req.getServerName());
                payParams.setVip(req.getVip());

                OcAPI.getInstance().ocPay(getCurrentActivity(), payParams);
            }
        });
    }

    /**
     * Requests the SDK exit flow as onBackPressed does, without overriding a base method; the
     * SDK's onExit callback then finishes the Activity.
     */
    public void onExit() {
        DxLog.e("Play800SdkWrapper ", "----onExit");
        RunMainUI(new Runnable() {
            @Override
            public void run() {
                OcAPI.getInstance().ocExit(getCurrentActivity());
            }
        });
    }

    @Override
    public void ocLaunchAppDetail() {
        DxLog.e("Play800SdkWrapper ", "----ocLaunchAppDetail");
        RunMainUI(new Runnable() {
            @Override
            public void run() {
                DxLog.e("Play800SdkWrapper ", "----ocLaunchAppDetail22");
                OcAPI.getInstance().ocLaunchAppDetail();
            }
        });
    }

    @Override
    public void deleteAccount(IDeleteRespListenner deleteRespListener) {
        DxLog.e("Play800SdkWrapper", "logout 000");
        myDeleteRespListen = deleteRespListener;
        RunMainUI(new Runnable() {
            @Override
            public void run() {
                DxLog.e("Play800SdkWrapper", "------>>>>>play800sdk deleteAccount");

                // The result reaches the listener from onDeleteResult, once the user has chosen.
                OcAPI.getInstance().ocDelete(getCurrentActivity());


            }
        });
    }

    @Override
    public void addPermissions() {
        DxLog.e("Play800SdkWrapper ", "----addPermissions");
        RunMainUI(new Runnable() {
            @Override
            public void run() {

                OcAPI.getInstance().ocRequestPermissions(getCurrentActivity(), getPremissionList(), new OnPermissionLister() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        //权限获取成功
                        if (isAllPremissions()) {
                            DxLog.e("Play800SdkWrapper", "获取权限成功");

                            //权限已获取，自己的逻辑
                            onInit();
                        } else {
                            String logMsg = checkPremissions();
                            DxLog.e("Play800SdkWrapper", "获取部分权限成功，但部分权限未正常授予" + logMsg);
                            //权限未获取
                            Permissions.startPermissionDialog(getCurrentActivity(), logMsg, new ApiCallBack<String>() {
                                /**
                                 * API SDK回调方法
                                 */
                                @Override
                                public void onFinished(int code, String message) {
                                    if (code == Constants.StatusCode.PERMISSION_COMFIRN) {
                                        //去设置界面
                                        Permissions.startPermissionActivity(getCurrentActivity(), permissions);
                                    } else if (code == Constants.StatusCode.PERMISSION_CANCEL) {
                                        DxLog.e("Play800SdkWrapper", "退出权限");
                                        //用户退出游戏
                                        onDestroy();
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        //权限获取失败，自己的逻辑
                        if (never) {
                            // 有权限被永久拒绝，引导用户手动授予权限
                            String logMsg = checkPremissions();
                            DxLog.e("Play800SdkWrapper", "被永久拒绝授权，请手动授予权限" + logMsg);
                            Permissions.startPermissionDialog(getCurrentActivity(), logMsg, new ApiCallBack<String>() {
                                /**
                                 * API SDK回调方法
                                 */
                                @Override
                                public void onFinished(int code, String message) {
                                    if (code == Constants.StatusCode.PERMISSION_COMFIRN) {
                                        //去设置界面
                                        Permissions.startPermissionActivity(getCurrentActivity(), permissions);
                                    } else if (code == Constants.StatusCode.PERMISSION_CANCEL) {
                                        DxLog.e("Play800SdkWrapper", "退出权限");
                                        //用户退出游戏
                                        onDestroy();
                                    }
                                }
                            });
                        } else {
                            String logMsg = checkPremissions();
                            DxLog.e("Play800SdkWrapper", "获取权限失败" + logMsg);
                            Permissions.startPermissionDialog(getCurrentActivity(), logMsg, new ApiCallBack<String>() {
                                /**
                                 * API SDK回调方法
                                 */
                                @Override
                                public void onFinished(int code, String message) {
                                    if (code == Constants.StatusCode.PERMISSION_COMFIRN) {
                                        //去设置界面
                                        Permissions.startPermissionActivity(getCurrentActivity(), permissions);
                                    } else if (code == Constants.StatusCode.PERMISSION_CANCEL) {
                                        DxLog.e("Play800SdkWrapper", "退出权限");
                                        //用户退出游戏
                                        onDestroy();
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onActivityResult() {
                        boolean result = false;
                        if (isAllPremissions()) {
                            DxLog.e("Play800SdkWrapper", "获取写入存储权限成功");
                            result = true;
                            onInit();
                        }
                        if (!result) {
                            String logMsg = checkPremissions();
                            DxLog.e("Play800SdkWrapper", "权限未获取" + logMsg);
                            //没权限了自己的逻辑
                            Permissions.startPermissionDialog(getCurrentActivity(), logMsg, new ApiCallBack<String>() {
                                /**
                                 * API SDK回调方法
                                 */
                                @Override
                                public void onFinished(int code, String message) {
                                    if (code == Constants.StatusCode.PERMISSION_COMFIRN) {
                                        //去设置界面
                                        Permissions.startPermissionActivity(getCurrentActivity(), getPremissionList());
                                    } else if (code == Constants.StatusCode.PERMISSION_CANCEL) {
                                        DxLog.e("Play800SdkWrapper", "退出权限");
                                        //用户退出游戏
                                        onDestroy();
                                    }
                                }
                            });
                        }


                    }
                });
            }
        });
    }

    /**
     * Builds a new list on each call and enables scoped storage first; on API 33 (TIRAMISU) and
     * above it holds the three media read permissions, and below it holds read and write external
     * storage.
     */
    public List<String> getPremissionList() {
        List<String> premissionList = new ArrayList<>();
        Permissions.setScopedStorage(true);     //添加沙盒存储

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { //android 13 适配
            premissionList.add("android.permission.READ_MEDIA_IMAGES");
            premissionList.add("android.permission.READ_MEDIA_AUDIO");
            premissionList.add("android.permission.READ_MEDIA_VIDEO");
            DxLog.e("Play800SdkWrapper ", "----addPermissions_sdk33---");
        } else {
            premissionList.add("android.permission.READ_EXTERNAL_STORAGE");
            premissionList.add("android.permission.WRITE_EXTERNAL_STORAGE");
        }
        return premissionList;
    }

    /**
     * Checks in the same order as getPremissionList and returns the first permission not granted;
     * when no check returns, the write permission name is returned without being checked, for
     * example below API 33 once read access is granted.
     */
    public String checkPremissions() {
        //权限未获取
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { //android 13 适配
            if (!Permissions.isGranted(getCurrentActivity(), "android.permission.READ_MEDIA_IMAGES")) {
                return "android.permission.READ_MEDIA_IMAGES";   //存储读
            } else if (!Permissions.isGranted(getCurrentActivity(), "android.permission.READ_MEDIA_AUDIO")) {
                return "android.permission.READ_MEDIA_AUDIO";   //存储读
            } else if (!Permissions.isGranted(getCurrentActivity(), "android.permission.READ_MEDIA_VIDEO")) {
                return "android.permission.READ_MEDIA_VIDEO";   //存储读
            }
        } else if (!Permissions.isGranted(getCurrentActivity(), "android.permission.READ_EXTERNAL_STORAGE")) {
            return "android.permission.READ_EXTERNAL_STORAGE";   //读
        }
        return "android.permission.WRITE_EXTERNAL_STORAGE";   //写
    }

    /**
     * Returns true only when every permission getPremissionList gives for this API level is
     * granted; the boxed Boolean is unboxed where it is used as an if condition.
     */
    public Boolean isAllPremissions() {
        //权限未获取
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { //android 13 适配
            if (!Permissions.isGranted(getCurrentActivity(), "android.permission.READ_MEDIA_IMAGES")) {
                return false;   //存储读
            } else if (!Permissions.isGranted(getCurrentActivity(), "android.permission.READ_MEDIA_AUDIO")) {
                return false;   //存储读
            } else if (!Permissions.isGranted(getCurrentActivity(), "android.permission.READ_MEDIA_VIDEO")) {
                return false;   //存储读
            }
        } else {
            if (!Permissions.isGranted(getCurrentActivity(), "android.permission.READ_EXTERNAL_STORAGE")) {
                return false;   //读
            } else if (!Permissions.isGranted(getCurrentActivity(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
                return false;   //写
            }
        }

        return true;
    }


    @Override
    public void commitOcTrackEvent(TrackEventInfo trackEventInfo) {

        RunMainUI(new Runnable() {
            @Override

            public void run() {
                Map<String, String> eventParams = new HashMap<>();
                eventParams.put("eventDes", trackEventInfo.getEventDes());
                eventParams.put("eventName", trackEventInfo.getEventName());
                DxLog.e("Play800SdkWrapper", "commitOcTrackEvent logout 000" + trackEventInfo.toString());
                OcAPI.getInstance().ocTrackEvent(trackEventInfo.getEventCode(), eventParams);
            }
        });

    }


    /**
     * 隐藏虚拟按键
     */
    public static void hideBottomUIMenu(Activity activity) {

        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            // Above HONEYCOMB and below KITKAT only hide-navigation and fullscreen are set; at
            // HONEYCOMB or lower nothing is changed.
            View v = activity.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = activity.getWindow().getDecorView();
            // IMMERSIVE_STICKY lets a swipe show the bars briefly, after which they hide again, so
            // full screen survives user gestures on KITKAT and later.
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }

    }

    @Override
    public void doCopy(final String copyStr) {
        DxLog.e("doCopy", "------>>>>>play800sdk copyStr" + copyStr);
        RunMainUI(new Runnable() {
            public void run() {
                try {
                    DxLog.e("doCopy33" + " sdk_ver", Build.VERSION.SDK_INT + "");
                    ClipData clipData = ClipData.newPlainText("Label", copyStr);
                    DxLog.e("doCopy11", "------>>>>>play800sdk copyStr" + copyStr);
                    ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                        clipboardManager.setPrimaryClip(clipData);
                    } else {
                        clipboardManager.setText(copyStr);
                    }
                } catch (Exception e) {
                    DxLog.e("doCopy_err", e.getMessage());
                }


            }
        });


    }


}
