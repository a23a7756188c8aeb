/*
 * Stand-in for Firebase (com.google.firebase.FirebaseApp): the Firebase cloud cannot be reached
 * from here. Written from the app's callers (MyApplication.onCreate calls initializeApp), not from
 * the SDK's code. Starting the app starts messaging, as the SDK's auto-init does: the instance
 * token is made once and a new one is handed to the app's registered messaging service.
 */
package com.google.firebase;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessaging;

public class FirebaseApp {

    private static FirebaseApp sDefaultApp;

    private final Context mApplicationContext;

    private FirebaseApp(Context applicationContext) {
        mApplicationContext = applicationContext;
    }

    /**
     * Initializes the default app once per application; later calls return the same app.
     */
    public static FirebaseApp initializeApp(Context context) {
        Context applicationContext = context.getApplicationContext();
        synchronized (FirebaseApp.class) {
            if (sDefaultApp != null && sDefaultApp.mApplicationContext == applicationContext) {
                return sDefaultApp;
            }
            sDefaultApp = new FirebaseApp(applicationContext);
        }
        FirebaseMessaging.getInstance();
        return sDefaultApp;
    }

    public static synchronized FirebaseApp getInstance() {
        if (sDefaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process. "
                    + "Make sure to call FirebaseApp.initializeApp(Context) first.");
        }
        return sDefaultApp;
    }

    public Context getApplicationContext() {
        return mApplicationContext;
    }
}
