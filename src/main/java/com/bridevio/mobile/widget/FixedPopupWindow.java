package com.bridevio.mobile.widget;

import android.widget.PopupWindow;

/**
 * The PopupWindow that FloatView extends; FloatView sizes, fills and places it itself.
 */
public class FixedPopupWindow extends PopupWindow {

    public FixedPopupWindow() {
        super();
    }
}
