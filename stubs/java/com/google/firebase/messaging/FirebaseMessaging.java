/*
 * Stand-in for Firebase (com.google.firebase.messaging.FirebaseMessaging): the Firebase cloud
 * cannot be reached from here. Written from the app's callers (MainActivity:
 * getInstance().subscribeToTopic("global")), not from the SDK's code.
 * Like the SDK it hands a new instance token to the app's service registered for
 * "com.google.firebase.MESSAGING_EVENT" when the app starts, and hands it the messages that
 * arrive. Topic subscriptions are recorded; getSubscribedTopics() and deliver(...) are the host
 * side of this stand-in (tests read the topics and "send a push" with them).
 */
package com.google.firebase.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FirebaseMessaging {

    private static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    // the same preferences file as FirebaseInstanceId's token
    private static final String PREFS_NAME = "firebase_stub";
    private static final String KEY_SENT_TOKEN = "sent_token";

    private static FirebaseMessaging sInstance;

    private final FirebaseApp mApp;
    private final Set<String> mTopics = new LinkedHashSet<>();
    private FirebaseMessagingService mService;

    private FirebaseMessaging(FirebaseApp app) {
        mApp = app;
    }

    public static FirebaseMessaging getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        FirebaseMessaging messaging;
        synchronized (FirebaseMessaging.class) {
            if (sInstance != null && sInstance.mApp == app) {
                return sInstance;
            }
            sInstance = new FirebaseMessaging(app);
            messaging = sInstance;
        }
        messaging.sendNewToken();
        return messaging;
    }

    public Task<Void> subscribeToTopic(String topic) {
        synchronized (mTopics) {
            mTopics.add(topic);
        }
        return Tasks.forResult(null);
    }

    /**
     * Host side: the topics subscribed so far, in order of subscription.
     */
    public List<String> getSubscribedTopics() {
        synchronized (mTopics) {
            return new ArrayList<>(mTopics);
        }
    }

    /**
     * Host side: a push with this data arrives for the app; the app's messaging service gets it in
     * onMessageReceived on the main thread (posted, so idle the main looper afterwards).
     */
    public static void deliver(Context context, Map<String, String> data) {
        FirebaseApp.initializeApp(context);
        final FirebaseMessagingService service = getInstance().getService();
        if (service == null) {
            return;
        }
        final RemoteMessage remoteMessage = new RemoteMessage(data);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                service.onMessageReceived(remoteMessage);
            }
        });
    }

    /**
     * Hands the instance token to the app's service unless the service already has it.
     */
    private void sendNewToken() {
        Context context = mApp.getApplicationContext();
        String token = FirebaseInstanceId.getInstance().getToken();
        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (token.equals(pref.getString(KEY_SENT_TOKEN, null))) {
            return;
        }
        FirebaseMessagingService service = getService();
        if (service != null) {
            service.onNewToken(token);
            pref.edit().putString(KEY_SENT_TOKEN, token).commit();
        }
    }

    /**
     * The app's service registered for MESSAGING_EVENT, created on first use; null if the app
     * registers none.
     */
    private synchronized FirebaseMessagingService getService() {
        if (mService != null) {
            return mService;
        }
        Context context = mApp.getApplicationContext();
        Intent intent = new Intent(ACTION_MESSAGING_EVENT);
        intent.setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        if (services == null || services.isEmpty()) {
            return null;
        }
        try {
            FirebaseMessagingService service = (FirebaseMessagingService)
                    Class.forName(services.get(0).serviceInfo.name).getDeclaredConstructor().newInstance();
            service.attach(context);
            service.onCreate();
            mService = service;
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create messaging service "
                    + services.get(0).serviceInfo.name, e);
        }
        return mService;
    }
}
