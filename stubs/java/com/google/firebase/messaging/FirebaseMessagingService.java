// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: a plain Service whose hooks a host or test calls directly.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class FirebaseMessagingService extends Service {
    private static final String TAG = "FcmStandIn";

    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.i(TAG, "onMessageReceived from " + remoteMessage.getFrom());
    }

    public void onDeletedMessages() {
        Log.i(TAG, "onDeletedMessages");
    }

    public void onNewToken(String token) {
        Log.i(TAG, "onNewToken " + token);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
