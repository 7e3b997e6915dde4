/*
 * Base class for one screen shown inside a DxDialog, created by reflection from its class and
 * bound to the dialog through setDxDialog. getView builds the content once through oncreatView and
 * caches it. startViewForResult creates the next controller, gives it the request bundle and code,
 * and passes it to the ViewManager. finish asks the ViewManager to remove this screen, then either
 * dismisses the dialog or delivers a pending result to the controller it returns.
 */
package org.cocos2dx.javascript.libs.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import org.cocos2dx.javascript.libs.utils.ContextUtil;

public abstract class ViewController {
    private Context mContext;
    private DxDialog mDialog;
    private RelativeLayout mRootLayout;
    private View mContentView;
    private Bundle mRequestBundle;
    private Bundle mResultBundle;
    private final String tag = "ViewFrame";
    private ViewManager mViewManager;
    /**
     * -1 means no value for both codes; a result is delivered only when both are above -1.
     */
    private int mResultCode = -1;
    public int mRequesetCode = -1;

    /**
     * Must run before getView or dip2px, since both read the context stored here.
     */
    public void setDxDialog(DxDialog dialog) {
        mDialog = dialog;
        mContext = dialog.getDialogContext();
        mViewManager = mDialog.getViewManager();
        mRootLayout = mDialog.getRootLayout();
    }

    public Context getContext() {
        return mContext;
    }

    public DxDialog getDxDialog() {
        return mDialog;
    }

    public abstract View oncreatView(Context context);

    protected void beforeAttach() {
    }

    protected void afterAttach() {
    }

    protected void beforeRemove() {
    }

    protected void afterRemove() {
    }

    public void finish() {
        ViewController lastViewC = mViewManager.finish(this);
        // A null return dismisses the whole dialog, and any result set with setResult is not
        // delivered.
        if (lastViewC == null) {
            mDialog.dismiss();
        } else {
            setViewResultCode(lastViewC);
        }
    }

    protected void setAnimation(Animation enter, Animation exit) {
        mViewManager.setAnimation(enter, exit);
    }

    private void setViewResultCode(ViewController vc) {
        // Example: A calls startViewForResult(B, 3), then B calls setResult(1, extras) and finish.
        // A receives onViewResult(3, 1, extras) and B's codes reset. startView passes -1, so the
        // screens it opens never report back.
        if (mResultCode > -1 && mRequesetCode > -1) {
            vc.onViewResult(mRequesetCode, mResultCode, mResultBundle);
            this.mRequesetCode = -1;
            this.mResultCode = -1;
            mResultBundle = null;
        }
    }

    public void setResult(int code, Bundle extras) {
        this.mResultCode = code;
        this.mResultBundle = extras;
    }

    public RelativeLayout getRootLayout() {
        return mRootLayout;
    }

    public View getView() {
        if (mContentView != null) {
            return mContentView;
        }
        mContentView = oncreatView(mContext);
        // A null view fails here at once, instead of later when it would be added or animated.
        if (mContentView == null) {
            throw new RuntimeException("content view mustn't be null");
        }
        return mContentView;
    }

    private void setRequestBundle(Bundle bundle) {
        this.mRequestBundle = bundle;
    }

    protected Bundle getRequestBundle() {
        return mRequestBundle;
    }

    public void startView(Class<?> cls) {
        startView(cls, null);
    }

    public void startView(Class<?> cls, Bundle bundle) {
        startViewForResult(cls, -1, bundle);
    }

    public void startViewForResult(Class<?> cls, int requestCode) {
        startViewForResult(cls, requestCode, null);
    }

    public void startViewForResult(Class<?> cls, int requestCode, Bundle bundle) {
        try {
            // Any failure here, including a missing public no-argument constructor, is thrown
            // back to the caller.
            ViewController viewFrame = (ViewController) cls.getConstructor().newInstance();
            // The request bundle and code are set before openAnotherView is called.
            viewFrame.setDxDialog(mDialog);
            viewFrame.setRequestBundle(bundle);
            viewFrame.setRequestCode(requestCode);
            mViewManager.openAnotherView(viewFrame);
        } catch (Exception e) {
            throw new RuntimeException("cannot open " + cls.getName(), e);
        }
    }

    private void setRequestCode(int requestCode) {
        this.mRequesetCode = requestCode;
    }

    private int getRequestCode() {
        return mRequesetCode;
    }

    public int dip2px(float dpValue) {
        return ContextUtil.dip2px(mContext, dpValue);
    }

    protected boolean onBackPressed() {
        return false;
    }

    protected void onViewResult(int requestCode, int resultCode, Bundle bundle) {
    }
}
