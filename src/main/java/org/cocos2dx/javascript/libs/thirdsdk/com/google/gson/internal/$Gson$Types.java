package org.cocos2dx.javascript.libs.thirdsdk.com.google.gson.internal;

import java.lang.reflect.Type;

/**
 * Repackaged entry to Gson's type helpers; hands on to the real Gson (2.15 names the class
 * com.google.gson.internal.GsonTypes).
 */
public final class $Gson$Types {

    private $Gson$Types() {
    }

    /**
     * Returns an equal type that is Serializable and has a proper equals/hashCode.
     */
    public static Type canonicalize(Type type) {
        return com.google.gson.internal.GsonTypes.canonicalize(type);
    }
}
