/*
 * Abstract LinearLayout base that keeps its construction context so subclasses can convert dip
 * values to pixels through ContextUtil.dip2px.
 */
package org.cocos2dx.javascript.libs.ui;

import android.content.Context;
import android.widget.LinearLayout;

import org.cocos2dx.javascript.libs.utils.ContextUtil;

/**
 * 线性布局
 * */
public abstract class BaseLview extends LinearLayout {

	private Context mContext;

	public BaseLview(Context context) {
		super(context);
		mContext = context;
	}

	protected int dip2px(float dpValue) {
		return ContextUtil.dip2px(mContext, dpValue);
	}
}
