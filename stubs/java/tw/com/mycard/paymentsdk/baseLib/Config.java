// Stands in for the MyCard payment SDK: Config, the key of the result extra.
package tw.com.mycard.paymentsdk.baseLib;

public class Config {
    public static final String PaySDK_Result = "PaySDK_Result";
}
