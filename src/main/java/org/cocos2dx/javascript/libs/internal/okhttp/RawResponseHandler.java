package org.cocos2dx.javascript.libs.internal.okhttp;

/**
 * Handler base whose success callback gets the raw body string; progress is ignored unless
 * overridden.
 */
public abstract class RawResponseHandler implements IResponseHandler {

    public abstract void onSuccess(int statusCode, String responseStr);

    @Override
    public void onProgress(long progress, long total) {
    }
}
