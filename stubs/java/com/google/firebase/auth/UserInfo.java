// Stand-in for Firebase Auth's UserInfo: one provider entry of a signed-in user.
package com.google.firebase.auth;

public interface UserInfo {
    String getUid();

    String getProviderId();

    String getEmail();

    String getDisplayName();
}
