/*
 * Builds rectangle drawables with rounded corners, and state-list drawables that pick an image by
 * view state.
 */
package org.cocos2dx.javascript.libs.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class DrawableUtil {

	/**
	 * 生成shape 圆角控件
	 * 
	 * @param color
	 *            背景颜色
	 * @param radius
	 *            圆角半径
	 */
	public static GradientDrawable generateDrable(int color, float radius) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setColor(color);
		drawable.setCornerRadius(radius);
		return drawable;
	}

	public static GradientDrawable generateDrableRadii(int color, float[] radius) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setColor(color);
		// setCornerRadii takes eight values, an x and y radius for each corner in the order
		// top-left, top-right, bottom-right, bottom-left.
		drawable.setCornerRadii(radius);
		return drawable;
	}

	/**
	 * 生成Seletor 包含focused和pressed
	 * 
	 * @param pressedIcon
	 *            按下的图片
	 * @param defaultIcon
	 *            默认的图片
	 */
	public static StateListDrawable generateSeletor(Drawable pressedIcon,
			Drawable defaultIcon) {
		StateListDrawable drawable = new StateListDrawable();
		// StateListDrawable uses the first entry that matches, so pressed and focused both show
		// pressedIcon, and the empty state set goes last as the catch-all for every other state.
		drawable.addState(new int[] { android.R.attr.state_pressed }, pressedIcon);
		drawable.addState(new int[] { android.R.attr.state_focused }, pressedIcon);
		drawable.addState(new int[] {}, defaultIcon);
		return drawable;
	}

	/**
	 * 生成Seletor 自定义
	 */
	public static StateListDrawable generateSeletor(int[] states, Drawable[] icons) {
		if (states.length != icons.length) {
			throw new RuntimeException("state size must equals to drawables size");
		}
		StateListDrawable drawable = new StateListDrawable();
		// Index 0 is always the default image and states[0] is ignored. For example, states {0,
		// pressed} with icons {a, b} shows b when pressed and a otherwise. Empty arrays throw on
		// icons[0].
		if (icons.length > 1) {
			for (int i = 1; i < states.length; i++) {
				drawable.addState(new int[] { states[i] }, icons[i]);
			}
		}
		drawable.addState(new int[] {}, icons[0]);
		return drawable;
	}

}
