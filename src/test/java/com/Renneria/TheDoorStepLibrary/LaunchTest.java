/*
 * Runs SplashScreen and reads the activity it starts after 1.6 seconds of main-looper time. On
 * first run that is GetStarted, whose next button leads to MainActivity. Later launches go to
 * MainActivity with openNotification set to "no", or to "yes" when the launch carries notification
 * extras and a user is signed in, and MainActivity then opens NotificationActivity.
 */
package com.Renneria.TheDoorStepLibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.Renneria.TheDoorStepLibrary.Misc.Common_Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class LaunchTest extends AppTestSupport {

    /**
     * Runs 1600 ms of main-looper time so the splash's delayed start fires, then returns the
     * intent it started, or null if none.
     */
    private Intent afterSplash(Intent launch) {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstRunShowsGetStartedThenMainActivity() {
        Intent next = afterSplash(new Intent());
        assertEquals(GetStarted.class.getName(), next.getComponent().getClassName());
        assertNotNull(new Common_Util().getUserDataLocally(RuntimeEnvironment.getApplication(), "getStarted"));

        GetStarted getStarted = Robolectric.buildActivity(GetStarted.class).setup().get();
        getStarted.findViewById(R.id.next_button_rl).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(getStarted).getNextStartedActivity().getComponent().getClassName());

        Intent later = afterSplash(new Intent());
        assertEquals(MainActivity.class.getName(), later.getComponent().getClassName());
        assertEquals("no", later.getStringExtra("openNotification"));
    }

    @Test
    public void notificationLaunchBySignedInUserOpensNotifications() {
        // Any stored getStarted value skips the first-run screen.
        new Common_Util().saveUserDataLocally(RuntimeEnvironment.getApplication(), "getStarted", "abc");
        signIn("+923110000001");
        // google.message_id and from are extras Firebase Cloud Messaging puts in the launch intent
        // when a notification is tapped.
        Intent launch = new Intent().putExtra("google.message_id", "1").putExtra("from", "library");
        Intent main = afterSplash(launch);
        assertEquals("yes", main.getStringExtra("openNotification"));

        MainActivity activity = start(MainActivity.class, main);
        assertEquals(NotificationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
