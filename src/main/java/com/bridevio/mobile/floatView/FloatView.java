package com.bridevio.mobile.floatView;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.bridevio.mobile.base.Constants;
import com.bridevio.mobile.base.OcCode;
import com.bridevio.mobile.base.OcSDK;
import com.bridevio.mobile.bean.BaseInfo;
import com.bridevio.mobile.bean.CheckMsg;
import com.bridevio.mobile.bean.WebParams;
import com.bridevio.mobile.control.LoginControl;
import com.bridevio.mobile.dialog.FloatMenuDialog;
import com.bridevio.mobile.http.common.util.DensityUtil;
import com.bridevio.mobile.utils.AppUtils;
import com.bridevio.mobile.utils.DevicesUtil;
import com.bridevio.mobile.utils.LogUtil;
import com.bridevio.mobile.utils.SPUtil;
import com.bridevio.mobile.utils.ScreenUtils;
import com.bridevio.mobile.utils.UiMessageUtils;
import com.bridevio.mobile.widget.FixedPopupWindow;
import com.octd99.gp.R;

import java.util.Timer;
import java.util.TimerTask;

public class FloatView extends FixedPopupWindow implements View.OnClickListener{

	private static FloatView	mInstance;
	
	private boolean				mIsFloatViewSmall;
	
	private boolean				mIsPopMenuShow;
	
	private int 				mCnt;
	
	private View			 	mParentView;
	private int 				parentWidth, parentHeight;
	private  int 				screenWidth;
	private View				mFloatLayout;
	
	private  ImageButton 		mFloatView;
	private  View 				mMsgState;
	
	private Timer				mTimer;
	
	private final int 			POSITIONLEFT = Constants.HANDLER_POSITION_LEFT;
	private final int 			POSITIONRIGHT = Constants.HANDLER_POSITION_RIGHT;
	private int 				mPosition = POSITIONLEFT;
	
	private final int 			CHECKMSG = 8;
	
	private int 				msg_count = 0;
	
	private CheckMsg 			checkMsg;
	
	private WebView 			webview;
	private String 				uid;
	
	
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case CHECKMSG :
				msg_count = (Integer)msg.obj;
				Log.e("OCTD_99", "have msg data "+msg_count);
				checkMsgStatus(msg_count);
				checkMsg.setCount(msg_count);
				
				break;
			case POSITIONLEFT:
				mPosition = msg.what;
				startTimer();
				break;
			// 显示悬浮球并重新计时
			case Constants.HANDLER_RUNONFOREGROUND:
				if (!mIsFloatViewSmall) {
					startTimer();
				}
				mFloatLayout.setVisibility(View.VISIBLE);
				
				FloatViewOntouch.getInstance().setIsPopShow(false);
				
				break; 
			case POSITIONRIGHT:
				mPosition = msg.what;
				startTimer();
				break;
				
			// 隐藏悬浮球
			case Constants.HANDLER_RUNONBACKGROUND:
				mFloatLayout.setVisibility(View.GONE);
				break;
				
			case Constants.HANDLER_POPDISMISS:
				FloatViewOntouch.getInstance().setIsPopShow(false);
				break;
				
			// 悬浮球从缩小状态恢复
			case Constants.HANDLER_FLOAT_SMALL:
				mFloatView.setBackgroundResource(R.drawable.oc_toolbar_normalbtn);
				mIsFloatViewSmall = false;
				FloatViewOntouch.getInstance().setIsFloatSmall(false);
				checkMsgStatus(msg_count);
				startTimer();
				break;
				
			// 菜单展开，停止计时
			case Constants.HANDLER_POP_SHOW:
				mIsPopMenuShow = true;
				FloatViewOntouch.getInstance().setIsPopShow(true);
				cancelTimer();
				break;
			// 菜单关闭，重新计时
			case Constants.HANDLER_POP_HINT:
				mIsPopMenuShow = false;
				FloatViewOntouch.getInstance().setIsPopShow(false);
				startTimer();
				break;
				
			// 拖动时取消计时
			case Constants.HANDLER_FLOAT_MOVE:
				cancelTimer();
				break;
			}
			
			if (mIsPopMenuShow) {
				cancelTimer();
			}
		}
	};
	
	public static FloatView getInstance() {
		if (mInstance == null) {
			mInstance = new FloatView();
		}
		
		return mInstance;
	}
	
	private Activity mContext;
	private boolean mIsFirLogin = true;

	/**
	 * 开启悬浮窗，调用此方法
	 * @param context activity
	 */
	public void startFloatView(Activity context) {
		mContext = context;
		initView();
		
		startTimer();
	}
	
	
	
	private void initView() {
		mFloatLayout = LayoutInflater.from(mContext).inflate(R.layout.oc_service_floatwindow, null, false);
		mFloatView = mFloatLayout.findViewById(R.id.img_floatwindows);
		mMsgState = mFloatLayout.findViewById(R.id.oc_floatwindows_msg_state);
		
		ViewGroup parentView = (ViewGroup) mContext.getWindow().getDecorView();
		mParentView = parentView.getChildAt(0);
		parentWidth = mParentView.getWidth();
        screenWidth = ScreenUtils.getScreenWidth(mContext);
        parentHeight = mParentView.getHeight();
        
        
        
		FloatViewOntouch.getInstance().setFloatView(mContext, mHandler, this, parentWidth, parentHeight);
		mFloatView.setOnTouchListener(FloatViewOntouch.getInstance());
		mFloatView.setOnClickListener(this);
		
		checkMsg = new CheckMsg();
		
		webview = new WebView(mContext);
		uid = BaseInfo.getInstance().getOcToken().getUserID();
		addWebView(webview, uid);
		
		UiMessageUtils.getInstance().addListener(messageCallback);
		
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setContentView(mFloatLayout);
		
			
	
		if (!isShowing()) {
			showAtLocation(mParentView, Gravity.LEFT | Gravity.TOP , 0, ScreenUtils.dip2px(mContext, 15));
			FloatViewOntouch.getInstance().setRecodePosition(true , 0, ScreenUtils.dip2px(mContext, 15));
		}
	}
	
	
	private void startTimer() {
		mCnt = 0;
		FloatViewOntouch.getInstance().setIsFloatSmall(false);
		
		if (mTimer != null) {
			mTimer.cancel();
		}
		

		if (mIsFirLogin) {
			mIsFirLogin = false;
		}else {
			FloatViewOntouch.getInstance().setIsStartTimer(true);
		}
		
		final Timer timer = mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				mCnt += 1;
				if (mCnt == 28) {
					mIsFloatViewSmall = true;
					FloatViewOntouch.getInstance().setIsFloatSmall(true);
				}
				
				if (mCnt >= 30) {
					mFloatView.post(new Runnable() {
						
						@Override
						public void run() {
							checkMsgStatus(msg_count);
							mFloatView.setBackgroundResource(R.drawable.oc_toolbar_normalbtn_left);
				               
				            int x = 0;
				            
				            if (mPosition == POSITIONRIGHT) {
								getContentView().measure(0, 0);
								int scaleX = getContentView().getWidth() * 80 / 162 ;
		            			x = screenWidth - scaleX;
								
								if (screenWidth > parentWidth && parentWidth != 0) {
									if (screenWidth - parentWidth < screenWidth/4) {
										x = parentWidth - scaleX;
									}
								}
								
								update(x, FloatViewOntouch.getInstance().mScreenY, -1, -1);
							}
				            
						}
					});
					
					timer.cancel();
				}
			}
		}, 0, 100);
	}
	private void addWebView(WebView mWebview, String uid) {
		mWebview.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		((ViewGroup) mFloatLayout).addView(mWebview);
		
		mWebview.setVisibility(View.GONE);
		WebSettings webSettings = mWebview.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
		
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		String url = SPUtil.getString("aihelp_url")+"?type=1";
		
		mWebview.loadUrl(url);
		mWebview.addJavascriptInterface(this, "AndroidOc");
		
		mWebview.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

			}
			@Override
			public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		    	String message = "SSL Certificate error.";
		    	switch (error.getPrimaryError()) {
		    		case SslError.SSL_UNTRUSTED:
		    			message = "The certificate authority is not trusted.";
		    			break;
		    		case SslError.SSL_EXPIRED:
		    			message = "The certificate has expired.";
		    			break;
		    		case SslError.SSL_IDMISMATCH:
		    			message = "The certificate Hostname mismatch.";
		    			break;
		    		case SslError.SSL_NOTYETVALID:
		    			message = "The certificate is not yet valid.";
		    			break;
		    	}
		    		
		    	builder.setMessage(message);
	    		builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
	    			@Override
	    			public void onClick(DialogInterface dialog, int which) {
	    				handler.cancel();
	    			}
	    		});
	    		final AlertDialog dialog = builder.create();
	    		dialog.show();
				
			}
			
		});
		mWebview.setWebChromeClient(new WebChromeClient() {
			
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				Log.e("OCTD_99", "webview arg1 "+url);
				Log.e("OCTD_99", "webview arg2 "+message);
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
				return super.onJsConfirm(view, url, message, result);
			}

			@Override
			public boolean onJsPrompt(WebView view,
					String url, String message,
					String defaultValue, JsPromptResult result) {
				return super.onJsPrompt(view, url, message,
						defaultValue, result);
			}
		});
	}
	UiMessageUtils.UiMessageCallback messageCallback = new UiMessageUtils.UiMessageCallback() {
		
		@Override
		public void handleMessage(UiMessageUtils.UiMessage message) {
			// 消息数量更新
			if (message.getId() == OcCode.CHECKMSG) {
				msg_count = (Integer)message.getObject();
				checkMsgStatus(msg_count);
				checkMsg.setCount(msg_count);
				Log.e("OCTD_99", "checkMsg count "+msg_count);
				Log.e("OCTD_99", "have msg data "+msg_count);
			}
		}
	};
	@JavascriptInterface
	public void checkMsg(int count) {
		Message message = new Message();
		message.what = CHECKMSG;
		message.obj = count;
		mHandler.sendMessage(message);
		Log.e("OCTD_99", "checkMsg count "+count);
	}
	@JavascriptInterface
	public String params() {
		String loginType = BaseInfo.getInstance().getRegType();
		WebParams params = new WebParams();
		params.setAdjust_id(BaseInfo.getInstance().getAdjustId());
	  	params.setUsername(BaseInfo.getInstance().getOcToken().getUsername());
	  	params.setLong_id(DevicesUtil.getUniqueID());
	  	params.setLogin_method(LoginControl.getInstance().getSignInMethod(loginType));
	  	params.setOpenid(BaseInfo.getInstance().getOcToken().getSdkUserID());
	  	params.setOs("android");
	  	params.setGid(Integer.parseInt(BaseInfo.getInstance().getAppId()));
	  	params.setGame_name(AppUtils.getAppName());
	  	
	  	try {
	  		float money = Float.parseFloat(SPUtil.getString("oc_money"));
	  		params.setMoney(money);
		} catch (Exception e) {
			e.printStackTrace();
		}
	  	params.setSid(SPUtil.getString("oc_serverid"));
  		params.setServer_name(SPUtil.getString("oc_servername"));
  		params.setRole_name(SPUtil.getString("oc_role"));
  		params.setRole_id(SPUtil.getString("oc_roleid"));
  		params.setRole_level(SPUtil.getInt("oc_rolelevel")+"");
  		params.setUuid(DevicesUtil.getUniqueID());
  		params.setGame_version(OcSDK.getInstance().getGameVersion());
  		params.setLocal_lang(DevicesUtil.getLocalLanguage());
	  	Gson gson = new Gson();
	  	String json = gson.toJson(params);
	  	LogUtil.i("params json : "+json);
	  	
	  	return json;
	}
	
	private void cancelTimer() {
		if (mTimer != null) {
			mTimer.cancel();
		}
		mCnt = 0;
	}
	
	private void checkMsgStatus(int count) {
		if (count > 0) {
			mMsgState.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mMsgState.getLayoutParams();
			params.width = DensityUtil.dip2px( mIsFloatViewSmall ? 10f : 15f);
			params.height = DensityUtil.dip2px( mIsFloatViewSmall ? 10f : 15f);
			mMsgState.setLayoutParams(params);
			
		}else {
			mMsgState.setVisibility(View.GONE);
		}
	}
	
	
	public void onDestroyFloatView() {
		if (isShowing()) {
			dismiss();
		}
		mPosition = POSITIONLEFT;
		FloatViewOntouch.getInstance().setIsPopShow(false);
		FloatViewOntouch.getInstance().onDestory();
		cancelTimer();
	}
	
	@Override
	public void onClick(View v) {
		FloatMenuDialog floatMenuDialog = new FloatMenuDialog(mContext);
		floatMenuDialog.show();
		
	}
}
