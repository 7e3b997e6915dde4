/*
 * Configures an EditText for single-line email entry and sets the email input type in code when
 * built without attributes; the XML constructor leaves those settings to the layout attributes.
 */
package com.bridevio.mobile.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An input field for an email address (BindEmailDialog, LoginAndRegActivity).
 */
public class EmailEditText extends EditText {

    public EmailEditText(Context context) {
        super(context);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        setSingleLine(true);
    }

    public EmailEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
