/*
 * Serves as the base for response handlers that want the body as a typed object. The subclass's
 * type argument is captured once at construction and exposed through getType().
 */
package org.cocos2dx.javascript.libs.internal.okhttp;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.cocos2dx.javascript.libs.thirdsdk.com.google.gson.internal.$Gson$Types;

public abstract class GsonResponseHandler<T> implements IResponseHandler {
    Type mType;

    public GsonResponseHandler() {
        // T is read from the direct generic superclass. For example, new
        // GsonResponseHandler<User>(){} yields User, while a raw subclass has a plain Class
        // superclass and throws. canonicalize normalises the Type to Gson's own representation.
        Type superclass = getClass().getGenericSuperclass();
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        mType = $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }

    public final Type getType() {
        return mType;
    }

    public abstract void onSuccess(int statusCode, T response);

    /**
     * Empty default, so subclasses need not handle progress.
     */
    @Override
    public void onProgress(long progress, long total) {
    }
}
