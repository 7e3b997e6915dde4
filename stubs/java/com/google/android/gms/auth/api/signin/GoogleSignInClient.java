// Stand-in for Google sign-in's GoogleSignInClient: the intent of the sign-in screen, and sign-out.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(ACTION_SIGN_IN);
        intent.putExtra("server_client_id", options.serverClientId);
        intent.putExtra("request_email", options.requestEmail);
        return intent;
    }

    /**
     * Does nothing and succeeds at once; the SDK clears the cached account.
     */
    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
