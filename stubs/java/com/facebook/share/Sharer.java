// Stand-in for the Facebook share SDK's Sharer (com.facebook.android:facebook-share): only its Result type.
package com.facebook.share;

public interface Sharer {
    final class Result {
    }
}
