package com.bridevio.mobile.activity;

import android.net.Uri;

import com.bridevio.mobile.base.Constants;
import com.bridevio.mobile.base.OcSDK;
import com.bridevio.mobile.bean.BaseInfo;
import com.bridevio.mobile.bean.OCPayParams;
import com.bridevio.mobile.bean.OCToken;
import com.bridevio.mobile.utils.AppUtils;
import com.bridevio.mobile.utils.DevicesUtil;

/**
 * Web page for paying, the recharge centre (web_type 0) and customer service (web_type 1). Without
 * web_type it is the pay page, and without web_url it loads the bean's pay URL. The page gets the
 * user's and the role's values as query parameters: username, uid, appid, app_name, server_id,
 * server_name, role_id, role_name; role_level for customer service and paying; money for customer
 * service; product_id, product_name, product_desc, price, order_id and ext when paying; then
 * long_id, os, game_version and lang. Absent values are left out.
 */
public class WebPayActivity extends WebViewActivity {
    private static final int TYPE_PAY = -1;
    private static final int TYPE_RECHARGE = 0;
    private static final int TYPE_CUSTOMER = 1;

    @Override
    protected String pageUrl() {
        OCPayParams bean = (OCPayParams) getIntent().getSerializableExtra(Constants.Key.BEAN);
        int webType = getIntent().getIntExtra(Constants.Key.WEB_TYPE, TYPE_PAY);
        String webUrl = getIntent().getStringExtra(Constants.Key.WEB_URL);
        if (webUrl == null) {
            webUrl = bean.getPayUrl();
        }
        return buildUrl(webUrl, webType, bean);
    }

    private String buildUrl(String webUrl, int webType, OCPayParams bean) {
        OCToken token = BaseInfo.getInstance().getOcToken();
        Uri.Builder builder = Uri.parse(webUrl).buildUpon();
        add(builder, "username", token.getUsername());
        add(builder, "uid", token.getUserID());
        add(builder, "appid", BaseInfo.getInstance().getAppId());
        add(builder, "app_name", AppUtils.getAppName());
        add(builder, "server_id", bean.getServerId());
        add(builder, "server_name", bean.getServerName());
        add(builder, "role_id", bean.getRoleId());
        add(builder, "role_name", bean.getRoleName());
        if (webType != TYPE_RECHARGE) {
            add(builder, "role_level", bean.getRoleLevel() + "");
        }
        if (webType == TYPE_CUSTOMER) {
            add(builder, "money", bean.getMoney());
        } else if (webType == TYPE_PAY) {
            add(builder, "product_id", bean.getProductId());
            add(builder, "product_name", bean.getProductName());
            add(builder, "product_desc", bean.getProductDesc());
            add(builder, "price", bean.getPrice() + "");
            add(builder, "order_id", bean.getOrderID());
            add(builder, "ext", bean.getExtension());
        }
        add(builder, "long_id", DevicesUtil.getUniqueID());
        add(builder, "os", "android");
        add(builder, "game_version", OcSDK.getInstance().getGameVersion());
        add(builder, "lang", DevicesUtil.getLocalLanguage());
        return builder.build().toString();
    }

    private static void add(Uri.Builder builder, String key, String value) {
        if (value != null) {
            builder.appendQueryParameter(key, value);
        }
    }
}
