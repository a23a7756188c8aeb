/*
 * Handles two Firebase callbacks. A new token is saved to its own preferences file and then
 * announced inside the app as "registrationComplete", carrying the token. A push message is turned
 * into a status bar notification and then rebroadcast with its text. Both broadcasts go through
 * LocalBroadcastManager, so only receivers registered inside this process get them.
 */
package com.zenrarex.pio.controller;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zenrarex.pio.R;
import com.zenrarex.pio.util.NotificationUtils;

import java.util.Map;

/**
 * Receives the Firebase token and push messages. The token goes to "ah_firebase"/"regId", which
 * LoginActivity needs; a message is shown on channel "100" and broadcast as "pushNotification".
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d(TAG, "onNewToken: " + token);
        storeRegIdInPref(token);

        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token", token);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        String message = data.get("message");
        // A message whose data map has no non-empty "message" entry is dropped entirely: no
        // notification and no broadcast.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        String title = data.get("title");
        // A missing or empty title falls back to the app name, so the notification always has a
        // title.
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.app_name);
        }

        NotificationUtils.showNotificationMessage(getApplicationContext(), title, message);

        Intent pushNotification = new Intent("pushNotification");
        pushNotification.putExtra("message", message);
        LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
    }

    private void storeRegIdInPref(String token) {
        SharedPreferences pref = getSharedPreferences("ah_firebase", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("regId", token);
        editor.commit();
    }
}
