/*
 * Builds and shows a custom alert dialog from an inflated layout, replacing the title, content and
 * button labels only when non-empty strings are passed. When no cancel label is given, the cancel
 * button and its divider are hidden. Button taps are passed to the caller's listeners as
 * BUTTON_NEGATIVE or BUTTON_POSITIVE, and the handlers here never dismiss the dialog, so closing
 * it is up to the listener. The dialog is shown before its window is sized and given its content,
 * and the shown instance is returned.
 */
package com.bridevio.mobile.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.bridevio.mobile.utils.ScreenUtils;
import com.octd99.gp.R;

public class OcAlertDialog {

	/**
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 * @param cancelText
	 *            取消按钮 为空时取消按钮隐藏
	 * @param sureText
	 *            确定按钮
	 * @param cancelOnTouchOutside
	 *            false时点击外部不消除dialog
	 * @param cancleListener
	 *            取消监听， cancelText 不为空的情况下
	 */
	public synchronized static AlertDialog showDialog(final Context context, String title, String content,
			String cancelText, String sureText, boolean cancelOnTouchOutside,
			final DialogInterface.OnClickListener cancleListener,
			final DialogInterface.OnClickListener sureListener) {

		final AlertDialog dialogFinal = new AlertDialog.Builder(context).create();
		dialogFinal.setCanceledOnTouchOutside(cancelOnTouchOutside);
		// Cancelable follows the same flag, so passing false also makes the back key unable to
		// close the dialog.
		dialogFinal.setCancelable(cancelOnTouchOutside);
		View dialogView = View.inflate(context, R.layout.oc_alert_dialog, null);
		TextView titleTv = dialogView.findViewById(R.id.tv_alert_title);
		TextView contentTv = dialogView.findViewById(R.id.tv_alert_content);
		Button cancelBtn = dialogView.findViewById(R.id.btn_alert_cancel);
		Button sureBtn = dialogView.findViewById(R.id.btn_alert_ok);
		View lineView = dialogView.findViewById(R.id.v_alert_line);

		if (!TextUtils.isEmpty(title)) {
			titleTv.setText(title);
		}
		if (!TextUtils.isEmpty(content)) {
			contentTv.setText(content);
		}
		// An empty or null cancel label hides both the cancel button and the divider line, leaving
		// only the confirm button.
		if (TextUtils.isEmpty(cancelText)) {
			cancelBtn.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
		} else {
			cancelBtn.setText(cancelText);
		}
		if (!TextUtils.isEmpty(sureText)) {
			sureBtn.setText(sureText);
		}
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancleListener.onClick(dialogFinal, DialogInterface.BUTTON_NEGATIVE);
			}
		});
		sureBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sureListener.onClick(dialogFinal, DialogInterface.BUTTON_POSITIVE);
			}
		});

		// A transparent window background lets the inflated layout's own background and shape show
		// without the default dialog frame.
		dialogFinal.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialogFinal.show();
		// Width comes from 290 passed through ScreenUtils.dip2px, and height wraps the content;
		// both are applied after show() on the dialog's window.
		dialogFinal.getWindow().setLayout(ScreenUtils.dip2px(context, 290), WindowManager.LayoutParams.WRAP_CONTENT);
		dialogFinal.setContentView(dialogView);

		return dialogFinal;
	}

}
