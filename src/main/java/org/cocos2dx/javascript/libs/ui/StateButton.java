/*
 * Button that swaps its background between a normal and a pressed drawable in its own touch
 * handling. It still passes every event on to Button, so clicks keep working. setViewStates should
 * be called first; until then both drawables are null and a touch clears the background.
 */
package org.cocos2dx.javascript.libs.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

/**
 * 按下时切换背景的Button
 */
public class StateButton extends Button {

    protected static final String TAG = "StateButton";
    private Drawable mNormalDrawable;
    private Drawable mSelectedDrawable;

    public StateButton(Context context) {
        super(context);
    }

    public void setViewStates(Drawable normalDra, Drawable selectedDra) {
        mNormalDrawable = normalDra;
        mSelectedDrawable = selectedDra;
        setBackground(this, mNormalDrawable);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:// 当手指按下的时候
                setBackground(this, mSelectedDrawable);
                break;
            case MotionEvent.ACTION_MOVE:// 当手指移动的时候
                int x = (int) event.getX();
                int y = (int) event.getY();
                int width = getWidth();
                int height = getHeight();
                // Coordinates are relative to the view, so for a 100x40 button x = -3 or x = 101
                // counts as outside and restores the normal background. Moving back inside does
                // not bring the pressed one back until the next DOWN.
                if (x < 0 || y < 0 || x > width || y > height) {
                    setBackground(this, mNormalDrawable);
                }
                break;
            case MotionEvent.ACTION_UP:// 当手指离开的时候
                setBackground(this, mNormalDrawable);
                break;
            case MotionEvent.ACTION_CANCEL:// 当触摸被取消的时候
                setBackground(this, mNormalDrawable);
                break;
        }
        return super.onTouchEvent(event);
    }

    @SuppressWarnings("deprecation")
    private void setBackground(View v, Drawable sld) {
        // setBackground(Drawable) exists only from API 16, so older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackgroundDrawable(sld);
        } else {
            v.setBackground(sld);
        }
    }
}
