/*
 * Collects free-text feedback, posts it through HttpService.feedBack and reports the outcome by
 * toast. onCreate inflates the layout and wires the close and send buttons, onClick validates the
 * text, and send hands it to the server. The response callback closes the dialog only on success,
 * so after a failure the text stays in place for a retry.
 */
package com.bridevio.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bridevio.mobile.callback.HttpCallBack;
import com.bridevio.mobile.control.HttpService;
import com.bridevio.mobile.utils.ToastUtils;
import com.bridevio.mobile.widget.ContainsEmojiEditText;
import com.octd99.gp.R;

import org.json.JSONObject;

public class FeedBackDialog extends Dialog implements View.OnClickListener {

    private Button mSend;
    private ImageView mHeadClose;
    private Activity mContext;
    private ContainsEmojiEditText editText;

    public FeedBackDialog(Activity context) {
        super(context, R.style.oc_LoginDialog_red);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.oc_feedback);
        initVariable();
    }

    private void initVariable() {
        editText = findViewById(R.id.edit_tv);
        mSend = findViewById(R.id.send);
        mHeadClose = findViewById(R.id.head_close);
        mSend.setOnClickListener(this);
        mHeadClose.setOnClickListener(this);
        // Focus is requested on the input right away so typing can start without tapping the field
        // first.
        setFocus(editText);
    }

    private void setFocus(View view) {
        view.setFocusable(true);//设置输入框可聚集
        view.setFocusableInTouchMode(true);//设置触摸聚焦
        view.requestFocus();//请求焦点
        view.requestFocusFromTouch();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.head_close) {
            dismiss();
        } else if (id == R.id.send) {
            String feedback = editText.getText().toString();
            // Empty text and text over 100 characters are rejected with a toast before any request
            // is made; exactly 100 is accepted, and whitespace-only input passes because
            // TextUtils.isEmpty does not trim.
            if (TextUtils.isEmpty(feedback)) {
                ToastUtils.toastShow(mContext, R.string.oc_feedback_edtext_tip);
            } else if (feedback.length() > 100) {
                ToastUtils.toastShow(mContext, R.string.oc_feedback_edtext_long_tip);
            } else {
                send();
            }

        }
    }

    private void send() {
        // The text is read from the field again rather than reusing the validated string, so
        // whatever the field holds at call time is what gets sent.
        HttpService.feedBack(editText.getText().toString(), new HttpCallBack() {
            @Override
            public void onResponse(int code, Object response) {
                try {
                    // The response is cast to String and parsed as JSON; a non-string or malformed
                    // body lands in the catch and shows the generic failure toast.
                    JSONObject jSONObject = new JSONObject((String) response);
                    int ret = jSONObject.optInt("ret");
                    // Only ret == 1 counts as success. A missing ret reads as 0 through optInt and
                    // is treated as failure, which shows the server's msg when there is one and
                    // the generic failure text otherwise.
                    if (ret == 1) {
                        FeedBackDialog.this.dismiss();
                        ToastUtils.toastShow(mContext, R.string.oc_feedback_success);
                    } else {
                        String msg = jSONObject.optString("msg");
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils.toastShow(mContext, jSONObject.optString("msg"));
                        } else
                            ToastUtils.toastShow(mContext, R.string.oc_feedback_fail);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.toastShow(mContext, R.string.oc_feedback_fail);
                }
            }

            @Override
            public void onFailure(int errCode, String msg) {
                ToastUtils.toastShow(mContext, R.string.oc_feedback_fail);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }
}
