package com.bridevio.mobile.floatView;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.bridevio.mobile.base.Constants;
import com.bridevio.mobile.utils.SPUtil;
import com.bridevio.mobile.utils.ScreenUtils;

public class FloatViewOntouch implements View.OnTouchListener{

	private static FloatViewOntouch instance;
	private FloatView 				mFloatView;
	private Handler 				mHander;
	private Context 				mContext;
	
	/** 记录上一次按下的位置 */
	private int						lastX, lastY;
	/** 经过多次运算的位置 */
	private int						mScreenX;
	public int						mScreenY;
	/** 拖动中 view 的位置 */
	private int						dx, dy;
	
	private boolean					mIsSendMsg = true;
	private boolean					mIsFloatSmall = false;
	private boolean					mIsPopShow = false;
	private boolean					mIsStartTimer = false;
	private boolean 				isNotMove ;
	
	private boolean					isRecodePosition = false;
	private int 					recodeX , recodeY;
	
	private int						screenWidth, screenHeight;
	
	private final int 				POSITIONLEFT = Constants.HANDLER_POSITION_LEFT;
	
	private final int 				POSITIONRIGHT = Constants.HANDLER_POSITION_RIGHT;
	
	private int 					mPosition = POSITIONLEFT;
	
	public static FloatViewOntouch getInstance() {
		
		if (instance == null) {
			instance = new FloatViewOntouch();
		}
		
		return instance;
	}
	
	public FloatViewOntouch() {
		isNotMove = true;
	}
	public void setFloatView(Context context, Handler handler, FloatView floatView, int parentWidth, int parentHeight) {
		mHander = handler;
		mFloatView = floatView;
		mContext = context;
		screenWidth = ScreenUtils.getScreenWidth(mContext);
		screenHeight = ScreenUtils.getScreenHeight(mContext);
		if (screenWidth > screenHeight) {
			if (screenWidth > parentWidth && parentWidth != 0) {
				if (screenWidth - parentWidth < screenWidth/4) {
					screenWidth = parentWidth;
				}
			}
			
		}else {
			if (screenHeight > parentHeight && parentHeight != 0) {
				screenHeight = parentHeight;
			}
		}
	}

	public void setIsFloatSmall(boolean isFloatSmall) {
		mIsFloatSmall = isFloatSmall;
	}
	
	public boolean isRecodePosition() {
		return isRecodePosition;
	}
	
	public void setRecodePosition(boolean isRecodePosition, int x, int y) {
		this.isRecodePosition = isRecodePosition;
		recodeX = x;
		recodeY = y;
		if (isRecodePosition) {
			mScreenY = y;
			isNotMove  = true;
		}
	}
	
	public void setIsPopShow(boolean isShow) {
		mIsPopShow = isShow;
	}
	
	private Message floatViewToGo(View view, MotionEvent event, Message msg) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		
		if (location[0] < (screenWidth >> 1)) {
			mScreenX = 0;
			mFloatView.update(mScreenX, mScreenY, -1, -1);
			SPUtil.share("oc_float_position", mScreenX+"|"+mScreenY);
			msg.what = POSITIONLEFT;
			mPosition = POSITIONLEFT;
		}else {
			mScreenX = screenWidth;
			mFloatView.getContentView().measure(0, 0);
			int x = mScreenX - mFloatView.getContentView().getHeight();
			
			mFloatView.update(x, mScreenY, -1, -1);
			SPUtil.share("oc_float_position", x+"|"+mScreenY);
			msg.what = POSITIONRIGHT;
			mPosition = POSITIONRIGHT;
		}
		return msg;
	}
	
	public void isFloatHint(boolean isHint, int type) {
		if (mHander != null) {
			Message msg = mHander.obtainMessage();
			msg.obj = isHint;
			msg.what = type;
			mHander.sendMessage(msg);
		}
		
	}
	
	public void setIsStartTimer(boolean isStart) {
		mIsStartTimer = isStart;
	}
	@Override
	public boolean onTouch(View view , MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		
		case MotionEvent.ACTION_UP:

			mIsSendMsg = true;
			if (!isNotMove) {
				mScreenY = dy;
			}
			
			Message msg = mHander.obtainMessage();
			msg = floatViewToGo(view, event, msg);
			
			// 手指移动距离小于10时视为点击
			if (Math.abs((int) event.getRawX() - lastX) < 10 && Math.abs((int) event.getRawY() - lastY) < 10) {
				msg.obj = false;
				mHander.sendMessage(msg);
			} else {
				msg.obj = true;
				mHander.sendMessage(msg);
				return true;
			}
			
			break;

		case MotionEvent.ACTION_DOWN:
			if (mIsFloatSmall) {
				// 通知悬浮球从缩小状态恢复
				Message downMsg = mHander.obtainMessage();
				downMsg.what = Constants.HANDLER_FLOAT_SMALL;
				downMsg.obj = false;
				mHander.sendMessage(downMsg);
				
				mIsSendMsg = false;
				return true;
			}
			
			lastX = (int) event.getRawX();
			lastY = (int) event.getRawY();
			break;
			
		case MotionEvent.ACTION_MOVE:
			if (mIsStartTimer) {
				// 通知取消计时
				Message moveMsg = mHander.obtainMessage();
				moveMsg.what = Constants.HANDLER_FLOAT_MOVE;
				mHander.sendMessage(moveMsg);
				
				mIsStartTimer =false;
			}
			
			if (!mIsSendMsg) {
				return false;
			}
			
			if (mIsPopShow) {
				return false;
			}
			
			if (isRecodePosition) {
				
				if (lastX != 0 && mScreenX == 0) {
					if (mPosition == POSITIONRIGHT) {
						if (recodeX != 0) {
							mScreenX = recodeX;
							recodeX = 0;
						}
					}
				}
				
				if (lastY != 0 && mScreenY == 0) {
					if (recodeY != 0) {
						mScreenY = recodeY;
						recodeY = 0;
					}
				}
				
				
			}
			
			
			dx = mScreenX + (int) event.getRawX() - lastX;
			dy = mScreenY + (int) event.getRawY() - lastY;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				mFloatView.getContentView().measure(0, 0);
				int floatHeight = mFloatView.getContentView().getHeight();
				
				if (screenWidth > screenHeight) {
					if (dx > screenWidth - floatHeight) {
						dx = screenWidth - floatHeight;
					}
				}else {
					if (dy > screenHeight - floatHeight) {
						dy = screenHeight - floatHeight;
					}
				}
			}
			
			mFloatView.update(dx, dy, -1, -1);
			isNotMove = false;
			
			break;

		}

		return false;
	}
	
	public void onDestory() {
		lastX = 0;
		lastY = 0;
		dx = 0;
		dy = 0;
		mScreenX = 0;
		mScreenY = 0;
		mPosition = POSITIONLEFT;
	}
	
}
