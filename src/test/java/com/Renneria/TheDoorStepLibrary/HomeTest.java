/*
 * Checks MainActivity's home screen after a catalogue sync. It expects a featured slideshow row
 * first, then one horizontal row per genre capped at twelve books, with a More link when a genre
 * holds more. Further tests cover search, incremental sync, offline mode and leaving during a
 * sync. Tests read the app database through MyApplicationClass.db off the main thread via
 * onWorker. They set remote config values to point the catalogue at an unreachable address, and
 * listen to Volley request events to act at exact moments of a sync. The slideshow is tracked
 * through the Timer- threads it runs on.
 */
package com.Renneria.TheDoorStepLibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.Renneria.TheDoorStepLibrary.DatabaseClases.Books;
import com.Renneria.TheDoorStepLibrary.DatabaseClases.GenreWithBooks;
import com.Renneria.TheDoorStepLibrary.Misc.Common_Util;
import com.Renneria.TheDoorStepLibrary.Misc.MyApplicationClass;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

/**
 * The tall screen lets the outer list lay out every genre row as a child, which row() needs to
 * find them.
 */
@Config(qualifiers = "w420dp-h2400dp")
public class HomeTest extends AppTestSupport {

    /**
     * Returns the inner horizontal list of the first laid-out genre row whose first text is the
     * genre, or null. The search starts at child 1 because child 0 is the featured row.
     */
    private static RecyclerView row(MainActivity main, String genre) {
        RecyclerView rows = main.findViewById(R.id.recycler_view_library_fragment);
        for (int i = 1; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).get(0).equals(genre)) {
                return rows.getChildAt(i).findViewById(R.id.inner_rv_horizontal);
            }
        }
        return null;
    }

    /**
     * Counts a genre's books straight from the database through getSortedBooks of its
     * GenreWithBooks; an unknown genre gives 0.
     */
    private static int booksIn(String genre) {
        for (GenreWithBooks row : onWorker(() -> MyApplicationClass.db.genresDAO().getGenreWithBooks())) {
            if (row.getGenre().getGenre().equals(genre)) {
                return row.getSortedBooks().size();
            }
        }
        return 0;
    }

    @Test
    public void homeShowsFeaturedSlideshowAndAtMostTwelveBooksPerGenreRow() {
        MainActivity main = syncedHome();
        List<String> shown = texts(main.findViewById(R.id.recycler_view_library_fragment));
        assertTrue(shown.toString(), shown.contains("Staff Picks"));
        assertTrue(shown.containsAll(List.of("Children", "Fiction", "Mystery", "Science")));
        // The whole catalogue holds 24 books, more than the rows show.
        assertEquals(24, onWorker(() -> MyApplicationClass.db.booksDAO().getAll()).size());

        RecyclerView fiction = row(main, "Fiction");
        // Fiction holds 14 books, so its row stops at 12 and shows More; Mystery fits in its row,
        // so its More link is INVISIBLE.
        assertEquals(12, fiction.getAdapter().getItemCount());
        View more = ((View) fiction.getParent()).findViewById(R.id.more);
        assertEquals(View.VISIBLE, more.getVisibility());
        assertEquals(View.INVISIBLE, ((View) row(main, "Mystery").getParent()).findViewById(R.id.more).getVisibility());

        more.performClick();
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(BooksListActivity.class.getName(), list.getComponent().getClassName());
        // The list screen gets all 14 Fiction books, not just the 12 shown.
        assertEquals(14, list.<Books>getParcelableArrayListExtra("booksList").size());
    }

    @Test
    public void searchNarrowsRowsAndHidesFeatured() {
        MainActivity main = syncedHome();
        EditText search = main.findViewById(R.id.searchfield);
        RecyclerView rows = main.findViewById(R.id.recycler_view_library_fragment);

        search.setText("mystery");
        // Search results are awaited rather than read straight after setText.
        waitFor("the search", () -> !texts(rows).contains("Fiction"));
        View featured = rows.getChildAt(0).findViewById(R.id.rv);
        // A search hides the featured row with GONE; clearing it below brings the row back.
        assertEquals(View.GONE, featured.getVisibility());
        // A genre word alone keeps that genre's whole row, here five Mystery books.
        assertEquals(5, row(main, "Mystery").getAdapter().getItemCount());

        // A genre word and an author narrow the genre's row to that author's books.
        search.setText("  fiction   austen ");
        // Spaces around and between the words are ignored, and Fiction narrows to the two titles
        // by the named author.
        waitFor("the second search", () -> row(main, "Fiction") != null && row(main, "Fiction").getAdapter().getItemCount() == 2);
        assertTrue(texts(rows).containsAll(List.of("Pride and Prejudice", "Emma")));
        // The genre word may come second.
        search.setText("austen fiction");
        // Mystery drops out because only Fiction matches the genre word.
        waitFor("the third search", () -> texts(rows).contains("Emma") && !texts(rows).contains("Mystery"));
        assertEquals(2, row(main, "Fiction").getAdapter().getItemCount());

        search.setText("");
        waitFor("the cleared search", () -> texts(rows).contains("Science"));
        assertEquals(View.VISIBLE, featured.getVisibility());
    }

    @Test
    public void incrementalSyncKeepsEarlierBooksInTheirGenres() throws Exception {
        syncedHome();
        String firstSync = new Common_Util().getUserDataLocally(org.robolectric.RuntimeEnvironment.getApplication(), "timestamp");
        // The first sync stores a timestamp other than "0", the mark the next sync starts from.
        assertFalse("0".equals(firstSync));
        assertEquals(14, booksIn("Fiction"));

        signIn("+923110000002");
        // The subscription lets this reader book B003 during the next sync.
        post("SubscriptionService.php", "op", "subscribe", "Package", "1");

        // A booking by someone else changes one Fiction book in the same second as the next sync:
        // that sync starts early in a second, and the booking follows on Volley's network thread
        // as soon as the sync's answer is read.
        while (System.currentTimeMillis() % 1000 > 100) {
            // Polls every 5 ms until the millisecond part of the clock is 100 or less. For
            // example, at 12.340 s it sleeps about 660 ms, until just after 13.000 s.
            Thread.sleep(5);
        }
        AtomicReference<String> booking = new AtomicReference<>();
        // Books B003 once, on Volley's network thread, when the GetBooks.php dispatch has
        // finished. The null check on booking stops a second booking on a later sync.
        RequestQueue.RequestEventListener bookAfterSync = (request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_NETWORK_DISPATCH_FINISHED
                    && request.getUrl().endsWith("GetBooks.php") && booking.get() == null) {
                booking.set(post("BookingService.php", "op", "bookBook", "book", "B003"));
            }
        };
        requestQueue().addRequestEventListener(bookAfterSync);
        syncedHome();
        requestQueue().removeRequestEventListener(bookAfterSync);
        // Confirms the booking both ran and succeeded during the sync.
        assertTrue(booking.get().contains("success"));

        syncedHome();
        // After a further sync, B003's change is picked up while Fiction still holds all 14 books,
        // and B003 is unavailable.
        assertEquals(14, booksIn("Fiction"));
        assertFalse(onWorker(() -> MyApplicationClass.db.booksDAO().getSpecificBookFromID("B003")).getAvailable());
    }

    @Test
    public void offlineShowsStoredBooksAndRetryWipesWhenClearBooksChanged() throws Exception {
        syncedHome();
        // Nothing listens on port 1 of the loopback address, so the catalogue request fails and
        // the app shows its offline view.
        remoteConfig("GenreBooksURL", "http://127.0.0.1:1/GetBooks.php");
        MainActivity offline = start(MainActivity.class, new Intent().putExtra("openNotification", "no"));
        waitFor("the offline view", () -> shown(offline, R.id.offline_view));
        RecyclerView rows = offline.findViewById(R.id.recycler_view_library_fragment);
        // Offline, the rows come from the books already stored.
        waitFor("the stored rows", () -> texts(rows).contains("Fiction"));

        // A new clearBooks value makes the retry wipe the stored books. The wait then expects
        // deleteBooks to hold that value and the rows and all 24 books to be back.
        remoteConfig("clearBooks", "wipe-2");
        offline.findViewById(R.id.retry).performClick();
        waitFor("the reload", () -> "wipe-2".equals(new Common_Util().getUserDataLocally(offline, "deleteBooks"))
                && rows.getAdapter() != null && texts(rows).contains("Fiction"));
        assertEquals(24, onWorker(() -> MyApplicationClass.db.booksDAO().getAll()).size());
    }

    private static Set<Thread> slideshows() {
        // java.util.Timer names its threads Timer- followed by a number by default; the slideshow
        // is found through them.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).collect(Collectors.toSet());
    }

    @Test
    public void leavingHomeStopsTheSlideshowAndStillStoresASyncThatWasUnderWay() throws Exception {
        // Timer threads left by earlier runs are set aside, so only this activity's threads are
        // watched.
        Set<Thread> earlier = slideshows();
        ActivityController<MainActivity> shown = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        waitFor("the featured row", () -> texts(shown.get().findViewById(R.id.recycler_view_library_fragment)).contains("Staff Picks"));
        Set<Thread> slideshow = slideshows();
        slideshow.removeAll(earlier);
        assertFalse(slideshow.isEmpty());
        shown.pause().stop().destroy();
        // Destroying the activity must end every slideshow thread it started.
        waitFor("the slideshow to stop", () -> slideshow.stream().noneMatch(Thread::isAlive));

        // Offline at first, the reader retries and leaves as soon as the full catalogue has
        // arrived, while it is still being stored.
        remoteConfig("GenreBooksURL", "http://127.0.0.1:1/GetBooks.php");
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        waitFor("the offline view", () -> shown(left.get(), R.id.offline_view));
        remoteConfig("GenreBooksURL", backend.baseUrl() + "GetBooks.php");
        Common_Util stored = new Common_Util();
        // Clearing deleteBooks and setting timestamp to "0" makes the retry fetch the whole
        // catalogue, and the wait below ends when timestamp leaves "0".
        stored.saveUserDataLocally(left.get(), "deleteBooks", "");
        stored.saveUserDataLocally(left.get(), "timestamp", "0");
        RequestQueue.RequestEventListener leave = (request, event) -> {
            // The activity is destroyed straight from this listener as the catalogue request
            // finishes, so storing the books must not depend on it staying alive.
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED && request.getUrl().endsWith("GetBooks.php")) {
                left.pause().stop().destroy();
            }
        };
        requestQueue().addRequestEventListener(leave);
        try {
            left.get().findViewById(R.id.retry).performClick();
            waitFor("the stored sync", () -> !"0".equals(stored.getUserDataLocally(RuntimeEnvironment.getApplication(), "timestamp")));
        } finally {
            requestQueue().removeRequestEventListener(leave);
        }
    }
}
