/*
 * Stand-in for Firebase (com.google.firebase.messaging.RemoteMessage): the Firebase cloud cannot
 * be reached from here. Written from the app's callers (MyFirebaseMessagingService reads
 * getData()), not from the SDK's code. FirebaseMessaging.deliver builds it from the data a host
 * sends.
 */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> mData;

    RemoteMessage(Map<String, String> data) {
        mData = Collections.unmodifiableMap(new HashMap<>(data));
    }

    public Map<String, String> getData() {
        return mData;
    }
}
