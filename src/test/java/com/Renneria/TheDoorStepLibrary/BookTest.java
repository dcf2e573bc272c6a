/*
 * Robolectric tests for the book list, the book page and the borrow flow. Each test first opens a
 * synced home screen so the local Room catalogue is filled from the test backend. Books are read
 * from that database on a worker thread and handed to the screens as Parcelable extras. Sign-ins,
 * profiles and subscriptions are made through the backend replacement, and the results of started
 * activities are fed back with shadow receiveResult calls.
 */
package com.Renneria.TheDoorStepLibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Renneria.TheDoorStepLibrary.DatabaseClases.Books;
import com.Renneria.TheDoorStepLibrary.Misc.MyApplicationClass;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The very tall 420dp-wide screen lays out all four book rows at once, so getChildAt reaches each
 * row without scrolling.
 */
@Config(qualifiers = "w420dp-h2400dp")
public class BookTest extends AppTestSupport {

    private static Books book(String id) {
        // Room refuses database calls on the main thread, so the lookup goes through onWorker.
        return onWorker(() -> MyApplicationClass.db.booksDAO().getSpecificBookFromID(id));
    }

    private static OpenBookActivity openBook(String id) {
        OpenBookActivity page = start(OpenBookActivity.class, new Intent().putExtra("bookData", book(id)));
        // The page counts as ready once its inner layout is shown and the pb progress view is no
        // longer shown.
        waitFor("the book page", () -> shown(page, R.id.root_rl_inner) && !shown(page, R.id.pb));
        return page;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void bookListShowsNonFeaturedGenreTagsSearchesAndOpensABook() {
        syncedHome();
        // Keeps four books by ID out of the whole catalogue.
        ArrayList<Books> fiction = new ArrayList<>(onWorker(() -> MyApplicationClass.db.booksDAO().getAll()));
        fiction.removeIf(b -> !List.of("B001", "B008", "B011", "B020").contains(b.getBookID()));
        BooksListActivity list = start(BooksListActivity.class, new Intent().putParcelableArrayListExtra("booksList", fiction));
        RecyclerView rv = list.findViewById(R.id.rv);
        // Waits until exactly four rows are laid out, one per book.
        waitFor("the list", () -> rv.getAdapter() != null && rv.getChildCount() == 4);
        // Ordered by title; Pride and Prejudice is also a staff pick, which shows no tag.
        assertEquals(List.of("A Brief History of Time", "Stephen Hawking", "A Brief History of Time by Stephen Hawking, a classic that every reader of science should know.", "Science"),
                texts(rv.getChildAt(0)));
        // In Dracula's row, index 2 holds the description, so its two genre tags sit at indexes 3
        // and 4.
        assertEquals(List.of("Dracula", "Bram Stoker"), texts(rv.getChildAt(1)).subList(0, 2));
        assertEquals(List.of("Fiction", "Mystery"), texts(rv.getChildAt(1)).subList(3, 5));
        // The last row ends after one tag at index 3, which makes its texts exactly four.
        assertEquals("Fiction", texts(rv.getChildAt(3)).get(3));
        assertEquals(4, texts(rv.getChildAt(3)).size());

        ((EditText) list.findViewById(R.id.searchfield)).setText(" fiction  jane ");
        // Leading, trailing and doubled spaces around the two terms must not stop matching. The
        // query narrows the four books to two.
        waitFor("the search", () -> rv.getAdapter().getItemCount() == 2);
        ((EditText) list.findViewById(R.id.searchfield)).setText("   ");
        // A query of only spaces acts as empty and brings back all four books.
        waitFor("the whitespace search", () -> rv.getAdapter().getItemCount() == 4);

        // The second row is Dracula, so the click must start OpenBookActivity with B008 in
        // bookData.
        rv.getChildAt(1).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(OpenBookActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("B008", open.<Books>getParcelableExtra("bookData").getBookID());
    }

    @Test
    public void bookPageShowsDetailsAndTogglesTheWishList() {
        syncedHome();
        OpenBookActivity page = openBook("B001");
        Books pride = book("B001");
        assertEquals("Pride and Prejudice", text(page, R.id.book_title));
        // The label is the stored page count followed by " pages"; a count of 279 would read "279
        // pages".
        assertEquals(pride.getPageCount() + " pages", text(page, R.id.book_pages));
        // Compares the floats with a small tolerance instead of exact equality.
        assertEquals(pride.getRating(), ((RatingBar) page.findViewById(R.id.rating_bar)).getRating(), 0.01);
        assertEquals(List.of("Fiction"), texts(page.findViewById(R.id.genre_tags_linear_layout)));
        // While signed out and with the book available, the status reads Borrow and the borrow
        // button is shown.
        assertEquals("Borrow", text(page, R.id.available_textview));
        assertTrue(shown(page, R.id.borrow_rl));

        // Signed out, the wish list asks for a login first.
        page.findViewById(R.id.wish_unselected).performClick();
        // getNextStartedActivity takes the login intent off the shadow's queue. Its Redirect extra
        // names this page.
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals("openBookActivity", login.getStringExtra("Redirect"));

        // Signing in and then delivering loggedInNow=yes acts as the return from login. The page
        // should then complete the wish-list add it was asked for.
        signInWithProfile("+923110000050");
        page.onNewIntent(new Intent().putExtra("loggedInNow", "yes"));
        waitFor("the wish list add", () -> shown(page, R.id.wish_selected));
        // Checks the backend itself, not only the screen, for the stored wish-list state.
        assertTrue(post("BookingService.php", "op", "checkAvailability", "book", "B001").contains("\"AddedToWishList\":true"));

        page.findViewById(R.id.wish_selected).performClick();
        waitFor("the wish list removal", () -> shown(page, R.id.wish_unselected));
        assertTrue(post("BookingService.php", "op", "checkAvailability", "book", "B001").contains("\"AddedToWishList\":false"));
    }

    @Test
    public void bookPageTellsTakenAndBookedBooksApart() {
        syncedHome();
        // Signed out, B005 reads Not Available. Signed in with +923001234567, the same book reads
        // Booked and its button asks for a screen with bookVault set to true.
        assertEquals("Not Available", text(openBook("B005"), R.id.available_textview));

        signIn("+923001234567");
        OpenBookActivity own = openBook("B005");
        assertEquals("Booked", text(own, R.id.available_textview));
        own.findViewById(R.id.borrow_rl).performClick();
        assertTrue(shadowOf(own).getNextStartedActivity().getBooleanExtra("bookVault", false));
    }

    @Test
    public void borrowGoesThroughLoginProfileAndSubscriptionToTheCart() {
        syncedHome();
        OpenBookActivity page = openBook("B002");
        page.findViewById(R.id.borrow_rl).performClick();
        // While signed out, Borrow starts login for a result, with a Redirect back to this page.
        assertEquals("openBookActivity", shadowOf(page).getNextStartedActivityForResult().intent.getStringExtra("Redirect"));

        // A fresh number with no stored profile yet.
        signIn("+923110000060");
        page.onNewIntent(new Intent().putExtra("loggedInNow", "yes"));
        // The profile check finishes asynchronously, so the test waits until some activity has
        // been started for a result.
        waitFor("the profile check", () -> shadowOf(page).peekNextStartedActivityForResult() != null);
        Intent form = shadowOf(page).getNextStartedActivityForResult().intent;
        // With no profile yet, the next screen is the info form.
        assertEquals(FillUserInfoActivity.class.getName(), form.getComponent().getClassName());

        // Stores the profile on the backend directly, then feeds back the form's OK result as if
        // the form had saved it.
        post("UserService.php", "op", "AddUser", "fName", "New", "lName", "Reader", "address1", "a", "address2", "b",
                "address3", "", "contact", "+923110000060", "email", "new.reader@example.com");
        shadowOf(page).receiveResult(form, Activity.RESULT_OK, new Intent().putExtra("userInfoFilled", true));
        // The page then checks subscriptions; this number has none, so MySubscriptionsActivity
        // follows.
        waitFor("the subscription check", () -> shadowOf(page).peekNextStartedActivityForResult() != null);
        Intent subscriptions = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(MySubscriptionsActivity.class.getName(), subscriptions.getComponent().getClassName());

        // Subscribes to package 2 on the backend, then reports subscribed=true as that screen's
        // result.
        post("SubscriptionService.php", "op", "subscribe", "Package", "2");
        shadowOf(page).receiveResult(subscriptions, Activity.RESULT_OK, new Intent().putExtra("subscribed", true));
        // With login, profile and subscription in place, the cart is started within receiveResult
        // itself, so no wait is needed.
        assertEquals(CartActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // The chosen book's ID is kept on the device under cartBookID.
        assertEquals("B002", new com.Renneria.TheDoorStepLibrary.Misc.Common_Util().getUserDataLocally(page, "cartBookID"));
        // The loading overlay ends up INVISIBLE, not GONE, once the flow reaches the cart.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.loading_layout).getVisibility());
    }
}
