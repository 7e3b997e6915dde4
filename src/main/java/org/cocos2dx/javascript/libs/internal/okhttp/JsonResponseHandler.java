package org.cocos2dx.javascript.libs.internal.okhttp;

import org.json.JSONObject;

/**
 * Handler base whose success callback gets the body as a JSONObject; progress is ignored unless
 * overridden.
 */
public abstract class JsonResponseHandler implements IResponseHandler {

    public abstract void onSuccess(int statusCode, JSONObject response);

    @Override
    public void onProgress(long progress, long total) {
    }
}
