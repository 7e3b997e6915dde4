// Stand-in for Firebase Auth's AuthCredential: what a provider's sign-in hands to Firebase.
package com.google.firebase.auth;

public class AuthCredential {
    final String provider;
    final String id;
    final String email;
    final String secret;

    AuthCredential(String provider, String id, String email, String secret) {
        this.provider = provider;
        this.id = id;
        this.email = email;
        this.secret = secret;
    }

    String key() {
        return provider + ":" + id;
    }
}
