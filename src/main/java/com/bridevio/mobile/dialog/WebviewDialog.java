/*
 * Shows one URL in a full-screen dialog. The constructor keeps the activity and the URL, then
 * onCreate inflates the layout, sets up the WebView and starts loading. Detaching the window,
 * which dismiss causes, tears the WebView down. The progress bar follows loading until it reaches
 * 100.
 */
package com.bridevio.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridevio.mobile.utils.LogUtil;
import com.octd99.gp.R;

/**
 * A full-screen WebView for the news page, built like RegisterAgreementDialog on its layout. Create
 * a new instance for each showing: the WebView is destroyed when the window detaches.
 */
public class WebviewDialog extends Dialog implements View.OnClickListener {
    private Activity activity;
    private String url;
    private WebView mWebView;
    private ProgressBar progressBar;
    private ViewGroup mWebViewContainer;

    public WebviewDialog(Activity context, String url) {
        // Uses the full-screen theme without a title bar, so the layout covers the whole screen.
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.activity = context;
        this.url = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide root, progress_bar, oc_web_view, head_close and title_tv;
        // otherwise the lookups return null and the later calls throw.
        setContentView(R.layout.oc_register_agreement);
        // Kept for onDetachedFromWindow, which removes the WebView from this container.
        mWebViewContainer = findViewById(R.id.root);
        progressBar = findViewById(R.id.progress_bar);
        mWebView = findViewById(R.id.oc_web_view);
        ImageView mHeadClose = findViewById(R.id.head_close);
        TextView mTitleTv = findViewById(R.id.title_tv);
        mHeadClose.setOnClickListener(this);
        mTitleTv.setText(activity.getString(R.string.oc_member_msg));
        // Settings and clients are applied before loadUrl so that they take effect on the first
        // page.
        initWebView();
        LogUtil.i("url : " + url);
        mWebView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        // Only the close icon is given this listener, so any other id is ignored.
        if (v.getId() == R.id.head_close) {
            dismiss();
        }
    }

    private void initWebView() {
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setDefaultTextEncodingName("UTF-8");
        webSetting.setCacheMode(WebSettings.LOAD_NORMAL);
        mWebView.requestFocus();
        // A plain WebViewClient keeps link clicks loading inside this WebView instead of handing
        // them to another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides; any lower value, such as 40, shows it at 40, so a reload
                // shows it again.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        // The WebView leaves its parent and stops before destroy(), the last call on it.
        mWebViewContainer.removeView(mWebView);
        mWebView.stopLoading();
        mWebView.getSettings().setJavaScriptEnabled(false);
        mWebView.clearHistory();
        mWebView.removeAllViews();
        mWebView.destroy();
        super.onDetachedFromWindow();
    }
}
