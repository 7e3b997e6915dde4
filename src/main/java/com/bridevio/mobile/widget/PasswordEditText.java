package com.bridevio.mobile.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A password field. It tells its OnEyeVisibleListener whether the eye icon should show (true while
 * it holds text), and transformStatus switches between plain text and dots.
 */
public class PasswordEditText extends EditText {
    private OnEyeVisibleListener mOnEyeVisibleListener;
    private boolean mEyeVisible;

    public interface OnEyeVisibleListener {
        void OnEyeVisible(boolean visible);
    }

    public PasswordEditText(Context context) {
        super(context);
        init();
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setTransformationMethod(PasswordTransformationMethod.getInstance());
        mEyeVisible = length() > 0;
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reported only when the field turns from empty to non-empty or back.
                boolean visible = s.length() > 0;
                if (visible != mEyeVisible) {
                    mEyeVisible = visible;
                    if (mOnEyeVisibleListener != null) {
                        mOnEyeVisibleListener.OnEyeVisible(visible);
                    }
                }
            }
        });
    }

    /**
     * The listener is told the current state at once, so the icon starts right.
     */
    public void setOnEyeVisibleListener(OnEyeVisibleListener listener) {
        mOnEyeVisibleListener = listener;
        if (listener != null) {
            listener.OnEyeVisible(mEyeVisible);
        }
    }

    /**
     * true shows the password as plain text, false hides it again. The cursor stays at the end.
     */
    public void transformStatus(boolean show) {
        setTransformationMethod(show ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        setSelection(length());
    }
}
