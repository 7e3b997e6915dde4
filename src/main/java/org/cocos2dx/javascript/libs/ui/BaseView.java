/*
 * Abstract RelativeLayout base that stores its construction context so subclasses can turn dip
 * values into pixels with ContextUtil.dip2px.
 */
package org.cocos2dx.javascript.libs.ui;

import android.content.Context;
import android.widget.RelativeLayout;

import org.cocos2dx.javascript.libs.utils.ContextUtil;

/**
 * 相对布局
 * */
public abstract class BaseView extends RelativeLayout {

	private Context mContext;

	public BaseView(Context context) {
		super(context);
		mContext = context;
	}

	protected int dip2px(float dpValue) {
		return ContextUtil.dip2px(mContext, dpValue);
	}
}
