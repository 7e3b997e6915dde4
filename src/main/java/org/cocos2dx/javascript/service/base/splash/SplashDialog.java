/*
 * A DxDialog built from a context and a view class. Its dismiss only calls through to the parent.
 */
package org.cocos2dx.javascript.service.base.splash;

import android.content.Context;

import org.cocos2dx.javascript.libs.ui.DxDialog;

public class SplashDialog extends DxDialog {

    public SplashDialog(Context context, Class<?> viewclazz) {
        super(context, viewclazz);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
