// Stand-in for Firebase Auth's FirebaseAuth: users live in memory, keyed by provider and account id,
// so the same account always gives the same uid; sign-in answers at once through a Task.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private final Map<String, FirebaseUser> users = new HashMap<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public void useAppLanguage() {
        // The stand-in sends no localized mail or SMS, so there is nothing to set.
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized Task<AuthResult> signInWithCustomToken(String token) {
        if (token == null || token.isEmpty()) {
            return Tasks.forException(new Exception("The custom token format is incorrect."));
        }
        // Any non-empty string signs in here, always to the same uid for that string; Firebase
        // verifies the token as a signed JWT and fails otherwise.
        return signIn(new AuthCredential("custom", token, null, null), false);
    }

    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential == null || credential.id == null || credential.id.isEmpty()) {
            return Tasks.forException(new Exception("The supplied auth credential is malformed."));
        }
        // Nothing is checked with the provider here; any credential with a non-empty id signs in.
        return signIn(credential, true);
    }

    private Task<AuthResult> signIn(AuthCredential credential, boolean listProvider) {
        FirebaseUser user = users.get(credential.key());
        if (user == null) {
            String uid = UUID.nameUUIDFromBytes(credential.key().getBytes(StandardCharsets.UTF_8))
                    .toString().replace("-", "").substring(0, 28);
            user = new FirebaseUser(uid, credential.email, null);
            if (listProvider) {
                user.addProvider(credential);
            }
            users.put(credential.key(), user);
        }
        currentUser = user;
        return Tasks.forResult(new AuthResult(user));
    }

    synchronized Task<AuthResult> link(FirebaseUser user, AuthCredential credential) {
        FirebaseUser owner = users.get(credential.key());
        if (owner != null && owner != user) {
            // A plain Exception here, where Firebase fails with
            // FirebaseAuthUserCollisionException.
            return Tasks.forException(new Exception("This credential is already associated with a different user account."));
        }
        if (user.hasProvider(credential.provider)) {
            return Tasks.forException(new Exception("User has already been linked to the given provider."));
        }
        users.put(credential.key(), user);
        user.addProvider(credential);
        return Tasks.forResult(new AuthResult(user));
    }

    synchronized Task<AuthResult> unlink(FirebaseUser user, String providerId) {
        if (!user.removeProvider(providerId)) {
            return Tasks.forException(new Exception("User was not linked to an account with the given provider."));
        }
        Iterator<Map.Entry<String, FirebaseUser>> it = users.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, FirebaseUser> entry = it.next();
            if (entry.getValue() == user && entry.getKey().startsWith(providerId + ":")) {
                it.remove();
            }
        }
        return Tasks.forResult(new AuthResult(user));
    }
}
