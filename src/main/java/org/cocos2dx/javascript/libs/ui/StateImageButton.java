/*
 * ImageView used as a button. The drawables from the three-argument constructor are set as its
 * background: the pressed one on DOWN, and the normal one again on UP, CANCEL or a drag outside.
 * The image content stays centered and unscaled.
 */
package org.cocos2dx.javascript.libs.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 按下时切换背景的图片按钮
 */
public class StateImageButton extends ImageView {
    private Drawable mNormalDrawable;
    private Drawable mPressedDrawable;

    /**
     * This constructor leaves both drawables null, so touches set a null background.
     */
    public StateImageButton(Context context) {
        super(context);
    }

    public StateImageButton(Context context, Drawable normalDrawable, Drawable pressedDrawable) {
        super(context);
        mNormalDrawable = normalDrawable;
        mPressedDrawable = pressedDrawable;
        this.setScaleType(ScaleType.CENTER);
        this.setBackgroundDrawable(mNormalDrawable);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:// 当手指按下的时候
                this.setBackgroundDrawable(mPressedDrawable);
                break;
            case MotionEvent.ACTION_MOVE:// 当手指移动的时候
                int x = (int) event.getX();
                int y = (int) event.getY();
                int width = getWidth();
                int height = getHeight();
                // Dragging past any edge restores the normal background while the finger is still
                // down.
                if (x < 0 || y < 0 || x > width || y > height) {
                    this.setBackgroundDrawable(mNormalDrawable);
                }
                break;
            case MotionEvent.ACTION_UP:// 当手指离开的时候
            // UP and CANCEL share one branch; the event still goes on to ImageView so click
            // listeners fire.
            case MotionEvent.ACTION_CANCEL:// 当触摸被取消的时候
                this.setBackgroundDrawable(mNormalDrawable);
                break;
        }
        return super.onTouchEvent(event);
    }
}
