/*
 * Displays a received Firebase notification's fields as plain text in a centered dialog with the
 * fullscreen window flag, and only the OK button closes it because outside touches are disabled.
 * The constructor sets the layout and window, then onCreate binds the views and fills the text.
 * The notification passed in must be non-null, since initVariable dereferences it.
 */
package com.bridevio.mobile.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.octd99.gp.R;

public class FcmMessageTipDialog extends Dialog implements View.OnClickListener {

    private Button mOkBtn;
    private Activity mContext;
    private TextView mTvMsg;
    private RemoteMessage.Notification notification;

    @SuppressLint("ClickableViewAccessibility")
    public FcmMessageTipDialog(Activity context, RemoteMessage.Notification notification) {
        super(context, R.style.login_success_tip_dialog_style);
        setCanceledOnTouchOutside(false);
        // The layout is set in the constructor, so its views already exist when onCreate calls
        // initVariable.
        setContentView(R.layout.oc_fcm_message_tip);

        Window window = getWindow();
        // getWindow can return null, in which case window setup is skipped and the dialog keeps
        // its style's defaults.
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Point point = new Point();
            DisplayMetrics dm = new DisplayMetrics();
            window.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // 获取屏幕宽、高用
            window.getWindowManager().getDefaultDisplay().getSize(point);
            // 设置显示位置
            window.setAttributes(window.getAttributes());
            window.setGravity(Gravity.CENTER);
        }
        this.mContext = context;
        this.notification = notification;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVariable();
        initListener();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initListener() {
        mOkBtn.setOnClickListener(this);
    }

    @SuppressLint("SetTextI18n")
    private void initVariable() {
        mTvMsg = findViewById(R.id.tv);
        mOkBtn = findViewById(R.id.oc_btn_copy);
        // Each field is concatenated as it is, so an absent field shows as the text null; a
        // notification with only a body prints "title : null" on the first line.
        mTvMsg.setText("title : " + notification.getTitle() + "\n message : " + notification.getBody() +
                "\n tag : " + notification.getTag() +
                "\n imageUrl : " + notification.getImageUrl() +
                "\n icon : " + notification.getIcon() +
                "\n clickAction : " + notification.getClickAction());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.oc_btn_copy) {
            dismiss();
        }
    }

}
