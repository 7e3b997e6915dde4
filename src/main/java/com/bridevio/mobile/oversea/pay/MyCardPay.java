/*
 * Starts a MyCard payment through MyCardSDK from a lazily created singleton and turns the SDK's
 * activity result into a MyCardResult for PayControl. init must run first, because pay builds the
 * SDK on the stored activity. The host activity must forward onActivityResult here, and the
 * payParams saved by pay are handed on with a successful result.
 */
package com.bridevio.mobile.oversea.pay;

import android.app.Activity;
import android.content.Intent;

import com.bridevio.mobile.bean.MyCardResult;
import com.bridevio.mobile.bean.OCPayParams;
import com.bridevio.mobile.control.PayControl;
import com.bridevio.mobile.utils.LogUtil;
import com.bridevio.mobile.utils.UiMessageUtils;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.mycard.paymentsdk.MyCardSDK;
import tw.com.mycard.paymentsdk.baseLib.Config;

public class MyCardPay {
    private static MyCardPay mInstance;
    private Activity activity;
    private OCPayParams payParams;

    public static MyCardPay getInstance() {
        if (mInstance == null) {
            mInstance = new MyCardPay();
        }
        return mInstance;
    }

    private MyCardPay() {

    }

    public void init(Activity activity) {
        this.activity = activity;
    }

    /**
     * A new MyCardSDK is built on every call; billingID is passed through unchanged.
     */
    public void pay(boolean isTestMode, String billingID, OCPayParams ocPayParams) {
        this.payParams = ocPayParams;
        MyCardSDK myMyCardSDK = new MyCardSDK(activity);
        myMyCardSDK.StartPayActivityForResult(isTestMode, billingID);
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results with any other request code are ignored.
        if (requestCode == 9999) {
            if (Activity.RESULT_OK == resultCode) {
                // 解析抓返回值
                try {
                    String result = data.getStringExtra(Config.PaySDK_Result);
                    LogUtil.d("mycard result : " + result);
                    JSONObject jsonObject = new JSONObject(result);
                    boolean returnCode = jsonObject.optInt("returnCode") == 1;//錯誤代碼:1:成功 0:失敗
                    boolean payResult = jsonObject.optInt("payResult") == 3;//交易狀態: 3:已預付 2:已授權 1:交易中 0:交易失敗
                    // Both checks must pass: returnCode 1 with payResult 2 goes to the failure
                    // branch, and a missing key reads as 0 through optInt, so it also fails.
                    if(returnCode && payResult){
                        MyCardResult myCardResult = new MyCardResult();
                        myCardResult.setAmount(jsonObject.optString("amount"));
                        // Codes are stored as strings, so on this branch returnCode is "1" and
                        // payResult is "3"; optString gives an empty string for any absent field.
                        myCardResult.setReturnCode("" + jsonObject.optInt("returnCode"));
                        myCardResult.setSerialId(jsonObject.optString("serialId"));
                        myCardResult.setPaymentType(jsonObject.optString("paymentType"));
                        myCardResult.setReturnMsg(jsonObject.optString("returnMsg"));
                        myCardResult.setCurrency(jsonObject.optString("currency"));
                        myCardResult.setPayResult("" + jsonObject.optInt("payResult"));
                        // The JSON key is spelled myCardTradeNO, with upper-case NO.
                        myCardResult.setMyCardTradeNo(jsonObject.optString("myCardTradeNO"));
                        myCardResult.setMyCardType(jsonObject.optString("myCardType"));
                        myCardResult.setFacTradeSeq(jsonObject.optString("facTradeSeq"));
                        myCardResult.setPromoCode(jsonObject.optString("promoCode"));
                        PayControl.getInstance().payMCCallback(myCardResult, payParams);
                    }else {
                        // 支付失败
                        UiMessageUtils.getInstance().send(6);
                    }
                } catch (JSONException e) {
                    // A parse error is only printed; no UI message is sent.
                    e.printStackTrace();
                }

            } else {
                // 用户取消支付
                UiMessageUtils.getInstance().send(7);
                LogUtil.d("mycard pay ,user cancelled pay");
            }
        }
    }

}
