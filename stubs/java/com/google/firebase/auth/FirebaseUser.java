// Stand-in for Firebase Auth's FirebaseUser: a signed-in user with its linked providers, kept in memory.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class FirebaseUser implements UserInfo {
    private final String uid;
    private String email;
    private String displayName;
    private final List<UserInfo> providerData = new ArrayList<>();

    FirebaseUser(String uid, String email, String displayName) {
        this.uid = uid;
        this.email = email;
        this.displayName = displayName;
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public String getProviderId() {
        return "firebase";
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    public List<UserInfo> getProviderData() {
        synchronized (providerData) {
            return new ArrayList<>(providerData);
        }
    }

    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        // A fixed string from the uid, with forceRefresh ignored; Firebase returns a signed JWT,
        // refreshed when asked or near expiry.
        return Tasks.forResult(new GetTokenResult("stub-id-token." + uid));
    }

    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        return FirebaseAuth.getInstance().link(this, credential);
    }

    public Task<AuthResult> unlink(String providerId) {
        return FirebaseAuth.getInstance().unlink(this, providerId);
    }

    boolean hasProvider(String providerId) {
        return findProvider(providerId) != null;
    }

    void addProvider(final AuthCredential credential) {
        if (email == null) {
            email = credential.email;
        }
        synchronized (providerData) {
            providerData.add(new UserInfo() {
                @Override
                public String getUid() {
                    return credential.id;
                }

                @Override
                public String getProviderId() {
                    return credential.provider;
                }

                @Override
                public String getEmail() {
                    return credential.email;
                }

                @Override
                public String getDisplayName() {
                    return null;
                }
            });
        }
    }

    boolean removeProvider(String providerId) {
        synchronized (providerData) {
            return providerData.remove(findProvider(providerId));
        }
    }

    private UserInfo findProvider(String providerId) {
        synchronized (providerData) {
            for (UserInfo info : providerData) {
                if (info.getProviderId().equals(providerId)) {
                    return info;
                }
            }
        }
        return null;
    }
}
