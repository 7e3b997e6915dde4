/*
 * SDKClass subclass whose applicationCreate override is empty, so application creation triggers
 * nothing here.
 */
package org.cocos2dx.javascript.warp;

import android.content.Context;

import org.cocos2dx.javascript.service.SDKClass;

public class BuglyWrapper extends SDKClass {

    private static final String Tag = "BuglyWrapper";

    @Override
    public void applicationCreate(Context context) {
    }
}
