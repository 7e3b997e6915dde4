// Stands in for the MyCard payment SDK: MyCardSDK, which opens the MyCard payment screen.
package tw.com.mycard.paymentsdk;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the payment screen (action "tw.com.mycard.paymentsdk.PAY", extras "authCode" and
 * "isTestMode") for request code 9999. The screen's answer comes back to the activity's
 * onActivityResult: RESULT_CANCELED, or RESULT_OK with the result JSON under Config.PaySDK_Result.
 */
public class MyCardSDK {
    private final Activity activity;

    public MyCardSDK(Activity activity) {
        this.activity = activity;
    }

    public void StartPayActivityForResult(boolean isTestMode, String authCode) {
        Intent intent = new Intent("tw.com.mycard.paymentsdk.PAY");
        intent.putExtra("authCode", authCode);
        intent.putExtra("isTestMode", isTestMode);
        activity.startActivityForResult(intent, 9999);
    }
}
