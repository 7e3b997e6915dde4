package org.cocos2dx.javascript.libs.utils;

import java.util.Locale;

/**
 * Static helpers that need no Context.
 */
public class Utils {

    /**
     * The default locale's language, e.g. "en".
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
