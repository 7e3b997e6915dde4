/*
 * Hosts ViewController screens inside one full-screen translucent dialog. The constructor builds a
 * RelativeLayout root and creates the ViewManager. It then instantiates the first controller class
 * by reflection, attaches it to the root, and runs its beforeAttach and afterAttach hooks around
 * the addView. Controllers reach the shared context, root layout and ViewManager back through this
 * dialog. show() hides the system bars and hides them again on every visibility change, and the
 * back key goes to the ViewManager before the default dialog handling.
 */
package org.cocos2dx.javascript.libs.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

public abstract class DxDialog extends Dialog {

    private Context mContext;
    private RelativeLayout mRootLayout;
    private String tag = "DxDialog";
    private ViewController mFirstViewController;
    private ViewManager mViewManager;

    public DxDialog(Context context, Class<?> viewFrame_first) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mContext = context;
        mRootLayout = new RelativeLayout(context);
        // getRootGravity, getRootBackgoundColor and firstEnterAnimation are called while the
        // constructor runs, so a subclass override sees its own fields still unset.
        mRootLayout.setGravity(getRootGravity());
        mRootLayout.setBackgroundColor(getRootBackgoundColor());
        setContentView(mRootLayout, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // The ViewManager must exist before initLayout, because setDxDialog on the first
        // controller reads it through getViewManager.
        mViewManager = new ViewManager();
        mViewManager.setDxDialog(this);
        initLayout(viewFrame_first);
    }

    private void initLayout(Class<?> viewFrame_first) {
        try {
            // The class needs a public no-argument constructor. Any failure is logged and thrown
            // back to the caller.
            mFirstViewController = (ViewController) viewFrame_first.getConstructor().newInstance();
            // setDxDialog has to come before getView: getView passes the stored context to
            // oncreatView, and that context is only filled in by setDxDialog.
            mFirstViewController.setDxDialog(this);
            mRootLayout.removeAllViews();
            View view = mFirstViewController.getView();
            mViewManager.addLast(mFirstViewController);
            // Hook order for the first screen: beforeAttach, optional enter animation, addView,
            // then afterAttach.
            mFirstViewController.beforeAttach();
            if (firstEnterAnimation()) {
                view.startAnimation(mViewManager.getOpenEnterAnimation());
            }
            mRootLayout.addView(view);
            mFirstViewController.afterAttach();
        } catch (Exception e) {
            Log.e(tag, "get first viewframe's constructor failed");
            throw new RuntimeException(e);
        }
    }

    /**
     * 第一个view出现是否需要动画，默认true
     */
    protected boolean firstEnterAnimation() {
        return true;
    }

    public Context getDialogContext() {
        return mContext;
    }

    public RelativeLayout getRootLayout() {
        return mRootLayout;
    }

    /**
     * 获取管理的viewframe
     */
    public ViewManager getViewManager() {
        return mViewManager;
    }

    /**
     * 获取第一个viewControler
     */
    protected ViewController getFirstViewControler() {
        return mFirstViewController;
    }

    /**
     * 关闭导航辅助条
     */
    protected void hideNavigationBar() {
        // SDK 12 to 18 only hide the navigation and status bars; SDK 11 and lower get no flags at
        // all.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 隐藏状态栏和导航栏，内容布局延伸到全屏并保持沉浸模式
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    // hide nav bar
                    View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
                    View.SYSTEM_UI_FLAG_IMMERSIVE |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        }
    }

    protected int getRootGravity() {
        return Gravity.CENTER;
    }

    protected int getRootBackgoundColor() {
        return Color.TRANSPARENT;
    }

    @Override
    public void show() {
        hideNavigationBar();
        // When the system clears these flags and the bars reappear, the visibility change calls
        // hideNavigationBar again to reapply them.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

            @Override
            public void onSystemUiVisibilityChange(int visible) {
                hideNavigationBar();
            }
        });
        super.show();
    }

    @Override
    public void onBackPressed() {
        // A true result from the ViewManager consumes the key; otherwise Dialog's default back
        // handling runs.
        if (mViewManager.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
