/*
 * Drives the book vault tab of MainActivity against the test backend. In the first test a
 * signed-in reader sees two bookings, cancels the pending one, asks to return the delivered one,
 * then opens history and the wish list. The second test counts Volley events for
 * BookingService.php to show that a refresh during a tab load queues no second request. It also
 * swaps the default uncaught-exception handler to show that signing out while the wish list loads
 * crashes no thread. Helpers find a booking row by title and step through the confirm dialog.
 */
package com.Renneria.TheDoorStepLibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.Renneria.TheDoorStepLibrary.Fragments.BookVaultFragment;
import com.Renneria.TheDoorStepLibrary.Misc.ErrorsAndMessages;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The tall 420dp by 2400dp screen lets each RecyclerView lay out every row as a child, which the
 * getChildCount checks rely on.
 */
@Config(qualifiers = "w420dp-h2400dp")
public class BookVaultTest extends AppTestSupport {

    /**
     * Scans only the rows now laid out as children and returns the first whose texts hold the
     * title as an exact element, or null when none does. Callers pass the result on unchecked.
     */
    private static View bookingRow(RecyclerView rv, String title) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (texts(rv.getChildAt(i)).contains(title)) {
                return rv.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * The same cancel button serves as Cancel on a pending row and Return on a delivered one.
     * Waiting for the success message keeps the next step from running before the backend has
     * answered, and the centre button then closes the alert.
     */
    private static void confirm(MainActivity main, View row, String question) {
        row.findViewById(R.id.cancel_button_rl).performClick();
        assertEquals(question, texts(main.findViewById(R.id.alert_message)).get(0));
        main.findViewById(R.id.ok_right_rl).performClick();
        waitFor("the change", () -> shown(main, R.id.custom_alert_box)
                && ErrorsAndMessages.requestSuccess.equals(((TextView) main.findViewById(R.id.alert_message)).getText().toString()));
        main.findViewById(R.id.ok_centre_rl).performClick();
    }

    @Test
    public void vaultListsBookingsCancelsPendingReturnsDeliveredAndShowsWishList() {
        syncedHome();
        signIn("+923001234567");
        post("BookingService.php", "op", "bookBook", "book", "B012");
        post("BookingService.php", "op", "AddToWishList", "book", "B018");
        MainActivity main = start(MainActivity.class, new android.content.Intent());
        TabLayout tabs = main.findViewById(R.id.tablayout_main);
        tabs.getTabAt(0).select();
        // Takes the first BookVaultFragment the fragment manager holds once the first tab is
        // selected.
        View vault = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof BookVaultFragment).findFirst().get().getView();
        RecyclerView rv = vault.findViewById(R.id.rv);
        // Two rows are expected, one pending and one delivered.
        waitFor("the bookings", () -> rv.getAdapter() != null && rv.getChildCount() == 2);

        List<String> delivered = texts(bookingRow(rv, "Little Women"));
        // Row texts are read by position: index 1 is the delivery status, 3 the author line and 5
        // the button label.
        assertEquals(List.of("delivered", "By Louisa May Alcott", "Return"), List.of(delivered.get(1), delivered.get(3), delivered.get(5)));
        View pending = bookingRow(rv, "Anna Karenina");
        assertEquals("Cancel", texts(pending).get(5));

        confirm(main, pending, ErrorsAndMessages.cancelBooking);
        // Cancelling removes the pending booking from the current list, leaving one row.
        waitFor("the refresh", () -> rv.getAdapter() != null && rv.getChildCount() == 1);
        confirm(main, bookingRow(rv, "Little Women"), ErrorsAndMessages.returnBook);
        // A return request keeps the row but marks it, and its button is then INVISIBLE, so it
        // keeps its space.
        waitFor("the return request", () -> rv.getChildCount() == 1 && texts(rv).contains("RETURN REQUESTED"));
        assertEquals(View.INVISIBLE, rv.getChildAt(0).findViewById(R.id.cancel_button_rl).getVisibility());

        vault.findViewById(R.id.history_button).performClick();
        // The cancelled booking now appears in history.
        waitFor("the history", () -> rv.getAdapter() != null && texts(rv).contains("cancelled"));
        assertTrue(texts(rv).contains("Anna Karenina"));

        vault.findViewById(R.id.wishlist_button).performClick();
        waitFor("the wish list", () -> rv.getAdapter() != null && texts(rv).contains("The Mysterious Affair at Styles"));
        // Wish-list rows also show the book's genre.
        assertTrue(texts(rv).contains("Mystery"));
    }

    @Test
    public void refreshDuringATabLoadIsIgnoredAndSignOutMidLoadLeavesTheVaultQuietly() throws Exception {
        syncedHome();
        signInWithProfile("+923110000120");
        post("BookingService.php", "op", "AddToWishList", "book", "B018");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new android.content.Intent()).setup();
        MainActivity main = controller.get();
        idle();
        ((TabLayout) main.findViewById(R.id.tablayout_main)).getTabAt(0).select();
        View vault = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof BookVaultFragment).findFirst().get().getView();
        // This reader has only a wish-listed book, so the empty-bookings text shows.
        waitFor("the empty bookings", () -> shown(main, R.id.no_booking_text));

        AtomicInteger loads = new AtomicInteger();
        AtomicInteger answered = new AtomicInteger();
        // loads counts REQUEST_QUEUED events and answered counts every other event, both only for
        // BookingService.php, so answered > 0 just means some later event arrived.
        RequestQueue.RequestEventListener count = (request, event) -> {
            if (request.getUrl().endsWith("BookingService.php")) {
                (event == RequestQueue.RequestEvent.REQUEST_QUEUED ? loads : answered).incrementAndGet();
            }
        };
        // The listener is added after the first load, so only the clicks below are counted.
        requestQueue().addRequestEventListener(count);
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Uncaught exceptions on any thread are collected here; the finally block restores the
        // earlier handler.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            vault.findViewById(R.id.wishlist_button).performClick();
            main.refreshBookVaultFragment();
            // The wish-list click queues one request, and the refresh right after it queues none.
            assertEquals(1, loads.get());

            // The reader is signed out while the vault shows and its wish list still loads.
            FirebaseAuth.getInstance().signOut();
            // Pausing and resuming lets MainActivity react to the sign-out, after which home is
            // the visible fragment.
            controller.pause().resume();
            assertEquals(MainActivity.CurrentFragmentVisible.home, main.currentFragmentVisible);
            waitFor("the wish list answer", () -> answered.get() > 0);
            // The sleep and idle give the late answer's callbacks time to run before the crash
            // list is checked.
            Thread.sleep(500);
            idle();
            assertEquals(List.of(), crashes);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
            requestQueue().removeRequestEventListener(count);
        }
    }
}
