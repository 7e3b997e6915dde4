/*
 * TextView tab that swaps its background, and optionally its text color, between normal and
 * pressed values in its own touch handling. Colors only change while mColorSet is true;
 * setTextColor(int, int) turns it on and removeTextColor turns it off.
 */
package org.cocos2dx.javascript.libs.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 有点击态设置的tab
 */
public class StateView extends TextView {

    protected static final String TAG = "TabView";
    private Drawable mNormalDrawable;
    private Drawable mSelectedDrawable;
    /**
     * Gates every text color change in onTouchEvent.
     */
    private boolean mColorSet;
    private int mColorNormal;
    private int mColorPressed;

    public StateView(Context context) {
        super(context);
    }

    public StateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewStates(Drawable normalDra, Drawable selectedDra) {
        mNormalDrawable = normalDra;
        mSelectedDrawable = selectedDra;
        this.setBackgroundDrawable(mNormalDrawable);
    }

    /**
     * Overloads TextView.setTextColor(int); the text is set to the normal color right away.
     */
    public void setTextColor(int normalColor, int pressedColor) {
        mColorNormal = normalColor;
        mColorPressed = pressedColor;
        this.setTextColor(normalColor);
        mColorSet = true;
    }

    /**
     * Only stops the swapping on touch; the color last applied stays on the text.
     */
    public void removeTextColor() {
        mColorSet = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:// 当手指按下的时候
                this.setBackgroundDrawable(mSelectedDrawable);
                if (mColorSet) this.setTextColor(mColorPressed);
                break;
            case MotionEvent.ACTION_MOVE:// 当手指移动的时候
                int x = (int) event.getX();
                int y = (int) event.getY();
                int width = getWidth();
                int height = getHeight();
                // Dragging past any edge restores the normal look while the finger is still down.
                if (x < 0 || y < 0 || x > width || y > height) {
                    this.setBackgroundDrawable(mNormalDrawable);
                    if (mColorSet) this.setTextColor(mColorNormal);
                }
                break;
            case MotionEvent.ACTION_UP:// 当手指离开的时候
            // UP and CANCEL share this branch, so a cancelled press restores the same look as a
            // finished one. The event then goes on to TextView.
            case MotionEvent.ACTION_CANCEL:// 当触摸被取消的时候
                this.setBackgroundDrawable(mNormalDrawable);
                if (mColorSet) this.setTextColor(mColorNormal);
                break;
        }
        return super.onTouchEvent(event);
    }
}
