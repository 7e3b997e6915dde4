/*
 * ImageView that shows its normal drawable as the image source and swaps to the selected one while
 * pressed. It reverts on UP, CANCEL or a drag outside the view's bounds, and leaves the background
 * alone.
 */
package org.cocos2dx.javascript.libs.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.ImageView;

public class StateImageSrcView extends ImageView {

    private Drawable mNormalDrawable;
    private Drawable mSelectedDrawable;

    public StateImageSrcView(Context context) {
        super(context);
    }

    /**
     * Call this before any touch; otherwise both drawables are null and a DOWN clears the image.
     */
    public void setViewStates(Drawable normalDra, Drawable selectedDra) {
        mNormalDrawable = normalDra;
        mSelectedDrawable = selectedDra;
        setImageDrawable(mNormalDrawable);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:// 当手指按下的时候
                setImageDrawable(mSelectedDrawable);
                break;
            case MotionEvent.ACTION_MOVE:// 当手指移动的时候
                int x = (int) event.getX();
                int y = (int) event.getY();
                int width = getWidth();
                int height = getHeight();
                // x and y are local to the view, so for a view 48 wide x = 49 counts as outside.
                if (x < 0 || y < 0 || x > width || y > height) {
                    setImageDrawable(mNormalDrawable);
                }
                break;
            case MotionEvent.ACTION_UP:// 当手指离开的时候
                setImageDrawable(mNormalDrawable);
                break;
            case MotionEvent.ACTION_CANCEL:// 当触摸被取消的时候
                setImageDrawable(mNormalDrawable);
                break;
        }
        return super.onTouchEvent(event);
    }
}
