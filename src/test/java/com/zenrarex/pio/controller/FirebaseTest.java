/*
 * Checks how the app uses Firebase messaging: the stored token that login relies on, subscribing
 * the home screen to the global topic when a token arrives, and posting and clearing push
 * notifications. Each test logs in through the base class and builds MainActivity with
 * Robolectric; the push test keeps the activity controller so it can pause and resume the home
 * screen around the message.
 */
package com.zenrarex.pio.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessaging;
import com.zenrarex.pio.AppTestBase;
import com.zenrarex.pio.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

public class FirebaseTest extends AppTestBase {

    @Test
    public void appStartStoresTheTokenThatLoginNeeds() {
        // The token is read from the app's private preferences file "ah_firebase" under the key
        // "regId"; an empty string means none was stored.
        String regId = app().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE).getString("regId", "");
        assertFalse(regId.isEmpty());
        // logIn returns the intent the login screen starts, and with a stored token it leads to
        // the home screen.
        assertEquals(MainActivity.class.getName(), logIn("D-1001", "pass1001").getComponent().getClassName());
    }

    @Test
    public void homeSubscribesToGlobalWhenTheTokenArrivesWhileShowing() {
        logIn("D-1001", "pass1001");
        Robolectric.buildActivity(MainActivity.class).setup();
        // The home screen listens for the "registrationComplete" local broadcast; the subscription
        // happens only once the main looper runs the receiver.
        LocalBroadcastManager.getInstance(app()).sendBroadcast(new Intent("registrationComplete").putExtra("token", "t"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("global"));
    }

    @Test
    public void pushShowsOnChannel100AndHomeClearsItWhenOpenedAgain() {
        logIn("D-1001", "pass1001");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // The home screen is paused so the incoming message is shown as a notification.
        home.pause();
        FirebaseMessaging.deliver(app(), Collections.singletonMap("message", "New scheme"));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        // The notification is posted on channel "100" and carries the message text.
        assertEquals("100", shown.getChannelId());
        assertEquals("New scheme", shadowOf(shown).getContentText().toString());
        // Resuming the home screen removes every posted notification.
        home.resume();
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }
}
