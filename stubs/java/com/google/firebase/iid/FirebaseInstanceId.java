/*
 * Stand-in for Firebase (com.google.firebase.iid.FirebaseInstanceId): the Firebase cloud cannot be
 * reached from here. Written from the app's callers (MainActivity: getInstance().getInstanceId()),
 * not from the SDK's code. The instance token is made once at random and kept in the stand-in's
 * own preferences file "firebase_stub", so it lives as long as the app's data.
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final String PREFS_NAME = "firebase_stub";
    private static final String KEY_TOKEN = "token";

    private final Context mContext;

    private FirebaseInstanceId(Context context) {
        mContext = context;
    }

    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId(FirebaseApp.getInstance().getApplicationContext());
    }

    /**
     * Answers a completed task with the instance token.
     */
    public Task<InstanceIdResult> getInstanceId() {
        final String token = getToken();
        return Tasks.forResult((InstanceIdResult) new InstanceIdResult() {
            @Override
            public String getToken() {
                return token;
            }
        });
    }

    /**
     * The instance token; made on the first call and kept.
     */
    public String getToken() {
        synchronized (FirebaseInstanceId.class) {
            SharedPreferences pref = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            String token = pref.getString(KEY_TOKEN, null);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "")
                        + ":" + UUID.randomUUID().toString().replace("-", "");
                pref.edit().putString(KEY_TOKEN, token).commit();
            }
            return token;
        }
    }
}
