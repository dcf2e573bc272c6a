/*
 * Robolectric tests of notifications. The first covers the list in NotificationActivity, where a
 * row's click routes by its type. The second covers a push message handled by NotificationService,
 * which must post on channel "2", raise MyApplicationClass.anyNotification and lead the open
 * BookVaultFragment to show a new booking. Both tests begin with syncedHome() and a sign-in under
 * their own number. They wait on view or server conditions rather than fixed delays.
 */
package com.Renneria.TheDoorStepLibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.Renneria.TheDoorStepLibrary.DatabaseClases.Books;
import com.Renneria.TheDoorStepLibrary.Misc.MyApplicationClass;
import com.Renneria.TheDoorStepLibrary.Misc.NotificationService;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.List;

@Config(qualifiers = "w420dp-h2400dp")
public class NotificationsTest extends AppTestSupport {

    @Test
    public void notificationsListAndRouteByType() {
        syncedHome();
        signIn("+923110000130");
        NotificationActivity screen = start(NotificationActivity.class, new Intent());
        RecyclerView rv = screen.findViewById(R.id.rv);
        // Exactly three rows must be bound before clicking. The first row's texts are its title
        // and its body, and the body keeps its trailing newline.
        waitFor("the notifications", () -> rv.getAdapter() != null && rv.getChildCount() == 3);
        assertEquals(List.of("New arrivals", "A Brief History of Time is back on the shelf.\n"), texts(rv.getChildAt(0)));

        rv.getChildAt(0).performClick();
        // peekNextStartedActivity looks without removing, so the following getNextStartedActivity
        // still returns the book intent, whose Books extra must have ID B020.
        waitFor("the book", () -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals("B020", shadowOf(screen).getNextStartedActivity().<Books>getParcelableExtra("bookData").getBookID());
        rv.getChildAt(1).performClick();
        assertEquals(MySubscriptionsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The third row type starts an activity with bookVault=true and also finishes this screen.
        rv.getChildAt(2).performClick();
        assertTrue(shadowOf(screen).getNextStartedActivity().getBooleanExtra("bookVault", false));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pushMessagePostsOnChannelTwoBadgesAndRefreshesTheVault() {
        syncedHome();
        signIn("+923110000131");
        MainActivity main = start(MainActivity.class, new Intent());
        // Nothing else runs until the server's record for this UID holds an FCM field, so the
        // token upload has finished.
        waitFor("the FCM token", () -> {
            JsonObject user = backend.state().getAsJsonObject("users").getAsJsonObject(FirebaseAuth.getInstance().getUid());
            return user != null && user.has("FCM");
        });
        ((TabLayout) main.findViewById(R.id.tablayout_main)).getTabAt(0).select();
        idle();
        // Order matters here. The server's bookBook answers ineligible unless the user has an
        // active subscription, so the subscription to package 1 is made before the booking is
        // placed.
        post("SubscriptionService.php", "op", "subscribe", "Package", "1");
        post("BookingService.php", "op", "bookBook", "book", "B013");

        // The intent carries FCM notification title and body extras.
        // buildService(...).create().startCommand hands it straight to NotificationService.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("gcm.notification.title", "Booking confirmed")
                .putExtra("gcm.notification.body", "Don Quixote is on its way");
        Robolectric.buildService(NotificationService.class, message).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) takes the first posted notification, which relies on nothing else having been
        // posted in this test.
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("2", posted.getChannelId());
        assertEquals("Booking confirmed", shadowOf(posted).getContentTitle().toString());
        assertEquals(NotificationActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(MyApplicationClass.anyNotification);

        // The vault list is reached through the fragment manager. Optional.get() throws
        // NoSuchElementException if no BookVaultFragment is attached.
        RecyclerView vault = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.Renneria.TheDoorStepLibrary.Fragments.BookVaultFragment).findFirst().get().getView().findViewById(R.id.rv);
        waitFor("the refreshed vault", () -> texts(vault).contains("Don Quixote"));

        // Opening the notifications screen must clear the flag that the push set.
        start(NotificationActivity.class, new Intent());
        assertFalse(MyApplicationClass.anyNotification);
    }
}
