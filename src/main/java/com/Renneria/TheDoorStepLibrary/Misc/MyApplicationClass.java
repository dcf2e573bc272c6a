package com.Renneria.TheDoorStepLibrary.Misc;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;

import androidx.room.Room;

import com.Renneria.TheDoorStepLibrary.DatabaseClases.MainDatabase;
import com.Renneria.TheDoorStepLibrary.Login.LoginActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Holds process-wide state in static fields. onCreate fills them before any activity or service of
 * the app is created.
 */
public class MyApplicationClass extends Application {

    public static MainDatabase db;
    /**
     * Shared press animations that fade from full opacity to 70% and 50%.
     */
    public static AlphaAnimation buttonClick70 = new AlphaAnimation(1F, 0.7F);
    public static AlphaAnimation buttonClick50 = new AlphaAnimation(1F, 0.5F);

    public static int screenHeight, screenWidth;

    public static FirebaseRemoteConfig remoteConfig;

    public static boolean anyNotification = false;
    public static LoginActivity loginActivity;


    @Override
    public void onCreate() {
        super.onCreate();
        // No main-thread queries are allowed on this builder, so Room throws if the database is
        // queried on the UI thread.
        db = Room.databaseBuilder(getApplicationContext(), MainDatabase.class, "Main Database")
                .build();

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        // Pixel sizes are read once at startup and are not updated here on rotation.
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;

        // The channel must exist before NotificationService posts to channel "2".
        createNotificationChannel();
        FirebaseRemoteConfigClass.setRemoteConfig();

        // This is the same singleton that setRemoteConfig configured.
        remoteConfig = FirebaseRemoteConfig.getInstance();

    }

    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // NotificationService posts with this id, so the two must stay equal.
            String id = "2";// The id of the channel.
            CharSequence name = "All Notifications";// The user-visible name of the channel.
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(id, name, importance);

            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this

            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

}
