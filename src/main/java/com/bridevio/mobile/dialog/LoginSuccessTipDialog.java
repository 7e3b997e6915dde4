/*
 * Shows a short login-success message with the user's name, set up in fullscreen. A daemon Timer
 * counts down after creation; when it ends, it closes this dialog and, for an anonymous user
 * without a bound email, opens BindingEmailTipDialog on the main thread. The logout button stops
 * the timer, closes the dialog and calls LoginControl.logout 300 ms later. clearTimer is
 * synchronized and sets timer to null, and the timer task checks that field, so after logout no
 * binding tip appears.
 */
package com.bridevio.mobile.dialog;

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

import com.bridevio.mobile.bean.BaseInfo;
import com.bridevio.mobile.control.LoginControl;
import com.bridevio.mobile.oversea.FirebaseUserManage;
import com.bridevio.mobile.utils.HandlerUtil;
import com.octd99.gp.R;

import java.util.Timer;
import java.util.TimerTask;

public class LoginSuccessTipDialog extends Dialog implements View.OnClickListener {

    private Activity mContext;
    private TextView mAccount;

    private Button mLogoutBtn;

    private Timer timer;

    /**
     * Set in initVariable from FirebaseUserManage. It picks the message text and decides whether
     * the binding tip is shown.
     */
    boolean anonymousAndUnBind = false;

    public LoginSuccessTipDialog(Activity context) {
        super(context, R.style.login_success_tip_dialog_style);
        // The content view is set in the constructor, so the findViewById calls in onCreate find
        // the views.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.oc_login_success_tip);
        Window dlgWindow = getWindow();
        if(null != dlgWindow) {
            dlgWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Point size = new Point();
            DisplayMetrics dm = new DisplayMetrics();
            dlgWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);
            dlgWindow.getWindowManager().getDefaultDisplay().getSize(size);
            dlgWindow.setAttributes(dlgWindow.getAttributes());
            dlgWindow.setGravity(Gravity.CENTER);
        }
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVariable();
        initListener();
        schedule();
    }

    /**
     * Runs at 0, 1000 and 2000 ms. The first two runs lower time from 3 to 1, and the third sees 1
     * and finishes, so the dialog lasts about two seconds.
     */
    private void schedule() {
        timer.schedule(new TimerTask() {
            private int time = 3;

            @Override
            public void run() {
                if (time == 1) {
                    // Locks the same monitor as clearTimer, so this check and a logout click
                    // cannot both go through; whichever runs first sets timer to null.
                    synchronized (LoginSuccessTipDialog.this) {
                        if (timer == null) return; // already stopped, as by logout: no binding tip
                        clearTimer();
                    }
                    showBindingEmailTipDialog();
                } else {
                    time--;
                }
            }
        }, 0, 1000);
    }

    private void showBindingEmailTipDialog() {
        if (anonymousAndUnBind) { // 匿名用户
            // The TimerTask runs on the Timer's own thread, so the new dialog is posted to the
            // main thread.
            HandlerUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    new BindingEmailTipDialog(mContext, null).show();
                }
            });
        }
    }

    private void initListener() {
        mLogoutBtn.setOnClickListener(this);
    }

    private void initVariable() {
        // Created here because schedule() in onCreate uses it. The true argument makes it a daemon
        // thread.
        timer = new Timer(true);
        mAccount = findViewById(R.id.tv);
        mLogoutBtn = findViewById(R.id.oc_btn_logout);

        String userName = BaseInfo.getInstance().getOcToken().getUsername();
        anonymousAndUnBind = FirebaseUserManage.getInstance().anonymousAndUnBind();

        if (anonymousAndUnBind) { // 匿名用户且未绑定邮箱
            mAccount.setText(mContext.getString(R.string.oc_anonymous_login_success_tip, userName));
        } else {
            mAccount.setText(mContext.getString(R.string.oc_login_success_tip, userName));
        }
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View v) {
        // The logout button is the only view with this listener. It stops the timer and closes the
        // dialog first, so no binding tip follows the logout.
        clearTimer();
        HandlerUtil.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LoginControl.getInstance().logout();
            }
        }, 300);
    }

    /**
     * Cancels and clears the timer once, since later calls find null, and always closes the
     * dialog.
     */
    public synchronized void clearTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        this.cancel();
    }
}
