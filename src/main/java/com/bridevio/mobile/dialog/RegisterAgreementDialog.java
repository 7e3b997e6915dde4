/*
 * Shows the user agreement or the privacy policy in a full-screen dialog with a WebView. onCreate
 * first builds the URL and picks the title, then binds the views, configures the WebView and loads
 * the URL. The URL is the SDK domain plus a PHP page named by a string resource, with query
 * parameters for app id, device id, game version, an MD5 sign, language and a type of 1 or 2.
 * Links open inside the same WebView, and a progress bar tracks loading. When the dialog is
 * detached from its window, the WebView is torn down.
 */
package com.bridevio.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridevio.mobile.base.Constants;
import com.bridevio.mobile.base.OcSDK;
import com.bridevio.mobile.bean.BaseInfo;
import com.bridevio.mobile.utils.DevicesUtil;
import com.bridevio.mobile.utils.LogUtil;
import com.bridevio.mobile.utils.MD5Util;
import com.octd99.gp.R;

public class RegisterAgreementDialog extends Dialog implements View.OnClickListener{
    private Activity activity;
    private TextView mTitleTv;
    private ImageView mHeadClose;
    private WebView mWebView;
    private String url;
    private String title;
    private int type ;
    private ProgressBar progressBar;
    private LinearLayout mWebViewContainer;
    public RegisterAgreementDialog(Activity context, int type) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.type = type;
        this.activity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oc_register_agreement);
        // Order matters: initData sets title and url, which initView and loadUrl read, and
        // initView must find mWebView before initWebView configures it.
        initData();
        initView();
        initWebView();
        LogUtil.i("url : " + url);
        mWebView.loadUrl(url);
    }

    private void initData() {
        String appId = BaseInfo.getInstance().getAppId();
        String Version = OcSDK.getInstance().getGameVersion();
        // The sign is MD5Util applied to appId followed directly by the version. For example, app
        // id "100" and version "1.0" hash the string "1001.0".
        String sign = MD5Util.getMD5String(appId + Version);
        String protocolName = activity.getString(R.string.user_protocol);

        // Example shape: domain + "/" + protocolName +
        // ".php?gameid=…&uuid=…&gameversion=…&sign=…&lang=…", with "&type=" added below.
        url = OcSDK.getInstance().getDomain() + "/"+protocolName+".php?" +
                "gameid=" + appId +
                "&uuid=" + DevicesUtil.getUniqueID() +
                "&gameversion=" + Version +
                "&sign=" + sign +
                "&lang=" + DevicesUtil.getLocalLanguage();
        // 30002: 隐私政策
        if (type == Constants.POLICY){
            // Only a type equal to Constants.POLICY gives the policy title and type=2. Any other
            // value falls back to the agreement title and type=1.
            title = activity.getString(R.string.oc_register_policy);
            url +="&type=2";
        }else {
            title = activity.getString(R.string.oc_register_agreement_title);
            url +="&type=1";
        }
    }

    protected void initView() {
        mWebViewContainer = findViewById(R.id.root);
        progressBar = findViewById(R.id.progress_bar);
        mWebView = findViewById(R.id.oc_web_view);
        mHeadClose = findViewById(R.id.head_close);
        mTitleTv = findViewById(R.id.title_tv);

        mHeadClose.setOnClickListener(this);
        mTitleTv.setText(title);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.head_close) {
            dismiss();
        }
    }

    public void initWebView(){
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.requestFocus();

        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);

        WebSettings webSetting = mWebView.getSettings();
        //开启缓存机制
        webSetting.setDomStorageEnabled(true);
        webSetting.setDefaultTextEncodingName("UTF-8");
        webSetting.setAllowContentAccess(true);
        webSetting.setAllowFileAccess(true);
        // Pages loaded from file URLs get no access to other file URLs or to any other origin.
        webSetting.setAllowFileAccessFromFileURLs(false);
        webSetting.setAllowUniversalAccessFromFileURLs(false);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setSupportZoom(true);
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden. Any lower value shows it again and updates the bar, so
                // a new navigation brings it back.
                if (newProgress==100) {
                    progressBar.setVisibility(View.GONE);
                }else{
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        // The WebView is removed from its container and stopped before destroy(), and destroy()
        // expects a WebView that is no longer in the view hierarchy. super runs last.
        mWebViewContainer.removeView(mWebView);
        mWebView.stopLoading();
        mWebView.getSettings().setJavaScriptEnabled(false);
        mWebView.clearHistory();
        mWebView.removeAllViews();
        mWebView.destroy();
        super.onDetachedFromWindow();
    }

}
