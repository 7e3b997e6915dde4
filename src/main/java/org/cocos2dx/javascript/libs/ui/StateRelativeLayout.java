/*
 * RelativeLayout whose background is a StateListDrawable built from a normal and a pressed
 * drawable, or from two colors wrapped in ColorDrawable. There is no touch override: the framework
 * picks the drawable from the view's state, so the pressed look only shows when the layout is
 * clickable.
 */
package org.cocos2dx.javascript.libs.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class StateRelativeLayout extends RelativeLayout {

    protected static final String TAG = "StateButton";
    private Drawable mNormalDrawable;
    private Drawable mSelectedDrawable;

    public StateRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StateRelativeLayout(Context context) {
        super(context);

    }

    public void setViewStates(Drawable normalDra, Drawable selectedDra) {
        mNormalDrawable = normalDra;
        mSelectedDrawable = selectedDra;
        setBackground(this, getBg());
    }

    /**
     * Each color becomes its own ColorDrawable, so callers pass plain color ints and get the same
     * state switching as the drawable overload.
     */
    public void setViewStates(int normalColor, int selectedColor) {
        mNormalDrawable = new ColorDrawable(normalColor);
        mSelectedDrawable = new ColorDrawable(selectedColor);
        setBackground(this, getBg());
    }

    /**
     * Each call builds a new StateListDrawable. EMPTY_STATE_SET matches any state and acts as the
     * fallback. A pressed but disabled view fails the pressed-and-enabled entry and falls through
     * to a normal one.
     */
    private Drawable getBg() {
        StateListDrawable sld = new StateListDrawable();
        Drawable normal = mNormalDrawable;
        Drawable pressed = mSelectedDrawable;
        // 状态按添加顺序匹配，按下态放在最前
        sld.addState(PRESSED_ENABLED_STATE_SET, pressed);
        sld.addState(ENABLED_FOCUSED_STATE_SET, normal);
        sld.addState(ENABLED_STATE_SET, normal);
        sld.addState(FOCUSED_STATE_SET, normal);
        sld.addState(EMPTY_STATE_SET, normal);
        return sld;
    }

    @SuppressWarnings("deprecation")
    private void setBackground(View v, Drawable sld) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            v.setBackgroundDrawable(sld);
        else
            v.setBackground(sld);
    }

}
