/*
 * Stand-in for Firebase (com.google.firebase.messaging.FirebaseMessagingService): the Firebase
 * cloud cannot be reached from here. Written from the app's callers (the app's
 * MyFirebaseMessagingService), not from the SDK's code. FirebaseMessaging creates the app's
 * subclass, attaches the application context and calls these methods.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Gives the service its base context, as the system does before onCreate.
     */
    void attach(Context base) {
        attachBaseContext(base);
    }
}
