/*
 * Exercises CartActivity for a signed-in reader with a subscription. The cart book is put in
 * stored user data under cartBookID before the activity starts, and the screen then shows book,
 * package, deposit and total. Checkout either books the book, empties the cart and leaves
 * cartBookID reading as the string "null", or shows a refusal for a taken book or a reader over
 * the package's limit. A paid subscription brings the total to zero.
 */
package com.Renneria.TheDoorStepLibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.Renneria.TheDoorStepLibrary.Misc.Common_Util;
import com.Renneria.TheDoorStepLibrary.Misc.ErrorsAndMessages;

import org.junit.Test;

public class CartTest extends AppTestSupport {

    /**
     * The intent is empty, so the book comes only from the stored cartBookID. The wait ends once
     * the root layout shows with a non-empty book title.
     */
    private static CartActivity cart(String bookID) {
        new Common_Util().saveUserDataLocally(org.robolectric.RuntimeEnvironment.getApplication(), "cartBookID", bookID);
        CartActivity cart = start(CartActivity.class, new Intent());
        waitFor("the cart", () -> shown(cart, R.id.root_rl) && !text(cart, R.id.book_title_textview).isEmpty());
        return cart;
    }

    private static String text(CartActivity cart, int id) {
        return ((TextView) cart.findViewById(id)).getText().toString();
    }

    /**
     * Returns the alert text while the dialog is still open; callers close it with the centre
     * button.
     */
    private static String checkout(CartActivity cart) {
        cart.findViewById(R.id.checkout_rl).performClick();
        waitFor("the checkout", () -> shown(cart, R.id.custom_alert_box));
        return text(cart, R.id.alert_message);
    }

    @Test
    public void cartShowsBookSubscriptionDepositAndTotalAndChecksOut() {
        syncedHome();
        signInWithProfile("+923110000070");
        post("SubscriptionService.php", "op", "subscribe", "Package", "2");
        CartActivity cart = cart("B004");
        assertEquals("Great Expectations", text(cart, R.id.book_title_textview));
        assertEquals("Reader", text(cart, R.id.subscription_title_textview));
        assertEquals("Booking time 30 days", text(cart, R.id.booking_time_textview));
        assertEquals("Book deposit", text(cart, R.id.deposit_name_textview));
        assertEquals("PKR 1900", text(cart, R.id.total_number_textview));

        assertEquals(ErrorsAndMessages.bookingRequestSucces, checkout(cart));
        assertTrue(shown(cart, R.id.cart_empty_textview));
        // Checkout clears the stored book ID, which then reads back as the string "null".
        assertEquals("null", new Common_Util().getUserDataLocally(cart, "cartBookID"));
        // The backend now lists B004 as a pending booking for this reader.
        assertTrue(post("BookingService.php", "op", "getBookings").contains("\"bookID\":\"B004\",\"deliveryStatus\":\"pending\""));

        cart.findViewById(R.id.ok_centre_rl).performClick();
        cart.findViewById(R.id.terns_conditions_text).performClick();
        // The terms text starts an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(cart).getNextStartedActivity().getAction());
    }

    @Test
    public void checkoutRefusesATakenBookAndABookOverTheLimit() {
        syncedHome();
        signInWithProfile("+923110000071");
        post("SubscriptionService.php", "op", "subscribe", "Package", "1");
        CartActivity taken = cart("B005");
        // B005 is refused at checkout as not available.
        assertEquals(ErrorsAndMessages.bookNotAvailableCheckout, checkout(taken));

        // Booking B006 first fills the package, so B007 goes over the limit.
        post("BookingService.php", "op", "bookBook", "book", "B006");
        CartActivity overLimit = cart("B007");
        // The Starter package has no deposit: its card goes and the book becomes item 2.
        assertEquals(View.GONE, overLimit.findViewById(R.id.deposit_cardview).getVisibility());
        assertEquals("2", text(overLimit, R.id.book_number_textview));
        assertEquals("PKR 500", text(overLimit, R.id.total_number_textview));
        assertEquals(ErrorsAndMessages.ineligible, checkout(overLimit));

        overLimit.findViewById(R.id.ok_centre_rl).performClick();
        // Removing the subscription empties the cart and clears cartBookID as well.
        overLimit.findViewById(R.id.remove_subscription_rl_button).performClick();
        assertTrue(shown(overLimit, R.id.cart_empty_textview));
        assertEquals("null", new Common_Util().getUserDataLocally(overLimit, "cartBookID"));
    }

    @Test
    public void paidSubscriptionLeavesNothingToPay() {
        syncedHome();
        signIn("+923001234567");
        CartActivity cart = cart("B009");
        // A subscription shown as Paid adds nothing, so the total is PKR 0.
        assertEquals("Paid", text(cart, R.id.package_price_textview));
        assertEquals("PKR 0", text(cart, R.id.total_number_textview));
    }
}
