/*
 * Posts and clears this app's status bar notifications. showNotificationMessage wraps a
 * MainActivity launch in an immutable PendingIntent, then builds an auto-cancelling notification
 * on channel "100" with that intent. It posts the notification under an id derived from the clock.
 */
package com.zenrarex.pio.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.zenrarex.pio.MainActivity;
import com.zenrarex.pio.R;

/**
 * Status bar notifications. Messages are posted on channel "100", which MainActivity creates.
 */
public class NotificationUtils {

    public static void clearNotifications(Context context) {
        // cancelAll removes every notification this app has posted, not just the messages from
        // showNotificationMessage.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * Tapping the notification opens MainActivity. Each message gets its own id, so a new one
     * does not replace the last.
     */
    public static void showNotificationMessage(Context context, String title, String message) {
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK is needed because the context may be a service or application context rather
        // than an activity. CLEAR_TOP closes any activities above an existing MainActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Every call uses request code 0 and an equal intent, so all notifications share one
        // PendingIntent. FLAG_UPDATE_CURRENT keeps that shared intent current.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "100")
                .setSmallIcon(R.drawable.check3)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id is the clock's millisecond value truncated to int, so two messages posted in the
        // same millisecond would share an id.
        notificationManager.notify((int) System.currentTimeMillis(), builder.build());
    }
}
