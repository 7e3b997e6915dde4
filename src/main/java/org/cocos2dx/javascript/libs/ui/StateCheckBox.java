/*
 * Checkbox built from an ImageView with a TextView placed to its right, which toggles between two
 * drawables when a touch ends. ACTION_UP flips isSelected, swaps the image and notifies the
 * listener. ACTION_CANCEL and setChecked only repaint the image for the current state, so
 * programmatic changes never reach the listener.
 */
package org.cocos2dx.javascript.libs.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class StateCheckBox extends RelativeLayout {


    private boolean isSelected = false;
    private Drawable mNormalDrawable;
    private Drawable mSelectedDrawable;
    private ImageView mIv;
    private OnCheckedChangeListener mListener;
    private TextView mTv;

    public StateCheckBox(Context context) {
        super(context);
        {
            mIv = new ImageView(context);
            // The fixed id lets the TextView below be laid out RIGHT_OF the image.
            mIv.setId(0xee01);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            addView(mIv, layoutParams);
        }
        {
            mTv = new TextView(context);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, 0xee01);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            addView(mTv, layoutParams);
        }
        setFocusable(true);
        // A RelativeLayout is not clickable by default. Being long-clickable makes
        // View.onTouchEvent claim the DOWN event; without it the later UP would never arrive and
        // the box could not toggle.
        setLongClickable(true);
    }

    public void setText(String text) {
        mTv.setText(text);
    }

    public void setTextSize(float size) {
        mTv.setTextSize(size);
    }

    public void setTextColor(int color) {
        mTv.setTextColor(color);
    }

    /**
     * The passed params replace the WRAP_CONTENT ones set in the constructor; they are
     * RelativeLayout params because the image lives in this layout.
     */
    public void setViewStates(Drawable normalDra, Drawable selectedDra, LayoutParams layoutParams) {
        mNormalDrawable = normalDra;
        mSelectedDrawable = selectedDra;
        mIv.setImageDrawable(mNormalDrawable);
        mIv.setLayoutParams(layoutParams);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Only a completed touch (UP) flips the state; a cancelled one keeps it.
            case MotionEvent.ACTION_UP:// 当手指离开的时候
                // UP reaches this view wherever the finger is lifted, so releasing outside the box
                // still toggles it.
                setSelectedState();
                break;
            case MotionEvent.ACTION_CANCEL:// 当触摸被取消的时候
                setImage();
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Null drawables leave the current image in place, but the state still flips. For example,
     * with no selected drawable a first tap sets isSelected to true while the normal image stays.
     */
    private void setSelectedState() {
        if (isSelected) {
            if (mNormalDrawable != null) {
                mIv.setImageDrawable(mNormalDrawable);
            }
            isSelected = false;
        } else {
            if (mSelectedDrawable != null) {
                mIv.setImageDrawable(mSelectedDrawable);
            }
            isSelected = true;
        }
        if (mListener != null) {
            mListener.onCheckedChanged(this, isSelected);
        }

    }

    private void setImage() {
        if (isSelected) {
            if (mSelectedDrawable != null) {
                mIv.setImageDrawable(mSelectedDrawable);
            }
        } else {
            if (mNormalDrawable != null) {
                mIv.setImageDrawable(mNormalDrawable);
            }
        }

    }

    public void setChecked(boolean checked) {
        isSelected = checked;
        setImage();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(View v, boolean isChecked);
    }
}
