/*
 * Receives Firebase Cloud Messaging messages and shows each one as a system notification on
 * channel "2"; tapping it opens NotificationActivity. It also sets
 * MyApplicationClass.anyNotification and tells a registered NotificationRefreshListener that a
 * message arrived.
 */
package com.Renneria.TheDoorStepLibrary.Misc;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.Renneria.TheDoorStepLibrary.Listeners.NotificationRefreshListener;
import com.Renneria.TheDoorStepLibrary.NotificationActivity;
import com.Renneria.TheDoorStepLibrary.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class NotificationService extends FirebaseMessagingService {

    /**
     * Used as the notification id and incremented after each post, so each message within a
     * process run gets its own notification instead of replacing the last. It starts again at 17
     * when the process restarts.
     */
    private static int notifcationCode = 17;
    public static NotificationRefreshListener notificationRefreshListener;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        MyApplicationClass.anyNotification = true;

        Intent notificationIntent = new Intent(this, NotificationActivity.class);
        // With request code 11 and FLAG_CANCEL_CURRENT, any earlier PendingIntent for this same
        // intent is cancelled and replaced by a fresh one.
        PendingIntent pendingIntentNotification = PendingIntent.getActivity(this, 11, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        Notification notification = new NotificationCompat.Builder(this, "2")
                .setContentTitle(remoteMessage.getNotification().getTitle())
                .setContentText(remoteMessage.getNotification().getBody())
                .setSmallIcon(R.drawable.ic_stat_name)
                .setContentIntent(pendingIntentNotification)
                .build();

        NotificationManagerCompat managerCompat = NotificationManagerCompat.from(getApplicationContext());
        managerCompat.notify(notifcationCode,notification);
        notifcationCode++;

        // notificationRefreshListener is set while MainActivity exists and cleared when it is
        // destroyed.
        if (notificationRefreshListener != null) notificationRefreshListener.onNotification();
    }
}
