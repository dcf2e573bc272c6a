/*
 * Robolectric tests of MySubscriptionsActivity. The first test subscribes while signed out, which
 * sends the user to login, then completes the subscription when the screen receives a loggedInNow
 * intent and cancels it into the history list. The second checks that a second subscription is
 * refused while one is active, and the third checks that a slow fling settles on the package it
 * reached. subscriptions() opens a fresh screen and waits for exactly three package cards, so each
 * read after a server change sees newly loaded data. subscribeTo() confirms the dialog that a
 * card's button raises.
 */
package com.Renneria.TheDoorStepLibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Renneria.TheDoorStepLibrary.Login.LoginActivity;
import com.Renneria.TheDoorStepLibrary.Misc.ErrorsAndMessages;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

@Config(qualifiers = "w720dp-h2400dp")
public class SubscriptionsTest extends AppTestSupport {

    private static MySubscriptionsActivity subscriptions() {
        MySubscriptionsActivity screen = start(MySubscriptionsActivity.class, new Intent());
        RecyclerView packages = screen.findViewById(R.id.rv_pacakages);
        // The condition requires exactly three laid-out cards; with any other count the wait is
        // never met.
        waitFor("the packages", () -> packages.getAdapter() != null && packages.getChildCount() == 3);
        return screen;
    }

    private static String text(MySubscriptionsActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void subscribeTo(MySubscriptionsActivity screen, int position) {
        RecyclerView packages = screen.findViewById(R.id.rv_pacakages);
        // getChildAt counts laid-out children, not adapter positions. The two match only while the
        // first card is the first child.
        packages.getChildAt(position).findViewById(R.id.subscribe_button_rl).performClick();
        assertEquals(ErrorsAndMessages.subscribeConfirm, text(screen, R.id.alert_message));
        screen.findViewById(R.id.ok_right_rl).performClick();
    }

    @Test
    public void subscribeAfterLoginShowsTheUnpaidSubscriptionThenCancelIt() {
        MySubscriptionsActivity screen = subscriptions();
        // Each card gives five texts in this order: name, validity, limit, price and button label.
        // That is why index 4 is read later as the button label.
        assertEquals(List.of("Starter", "Valid for 30 days", "Borrow 1 at a time", "Just for PKR 500", "Subscribe"),
                texts(((RecyclerView) screen.findViewById(R.id.rv_pacakages)).getChildAt(0)));
        subscribeTo(screen, 1);
        // With nobody signed in, the confirmed click starts LoginActivity instead of subscribing.
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        signInWithProfile("+923110000110");
        // The loggedInNow=yes intent tells the screen the login is done. The test then expects the
        // pending subscription to the second card to complete.
        screen.onNewIntent(new Intent().putExtra("loggedInNow", "yes"));
        waitFor("the subscription", () -> shown(screen, R.id.custom_alert_box));
        assertEquals(ErrorsAndMessages.subsuccess, text(screen, R.id.alert_message));

        // A new screen reads the server state. The server creates subscriptions with paid "0",
        // hence Unpaid. The current plan's card says Subscribed and the others say Change.
        MySubscriptionsActivity after = subscriptions();
        assertEquals("Reader", text(after, R.id.subscription_title_textview));
        assertEquals("Unpaid", text(after, R.id.paid_status));
        assertEquals("Subscribed", texts(((RecyclerView) after.findViewById(R.id.rv_pacakages)).getChildAt(1)).get(4));
        assertEquals("Change", texts(((RecyclerView) after.findViewById(R.id.rv_pacakages)).getChildAt(0)).get(4));

        after.findViewById(R.id.cancel_subscription_rl_button).performClick();
        assertEquals(ErrorsAndMessages.cancelSub, text(after, R.id.alert_message));
        after.findViewById(R.id.ok_right_rl).performClick();
        // The success message replaces the confirmation in the same alert_message view, so the
        // wait is on that text.
        waitFor("the cancellation", () -> ErrorsAndMessages.unSubSuccess.equals(text(after, R.id.alert_message)));

        MySubscriptionsActivity history = subscriptions();
        List<String> cancelled = texts(((RecyclerView) history.findViewById(R.id.rv_previous_subscriptions)).getChildAt(0));
        // Once cancelled, the plan is no longer active and appears first in the
        // previous-subscriptions list. Index 1 of its texts is not checked.
        assertEquals(List.of("Reader", "Unpaid", "Cancelled"), List.of(cancelled.get(0), cancelled.get(2), cancelled.get(3)));
    }

    @Test
    public void subscribingTwiceIsRefused() {
        signInWithProfile("+923110000111");
        MySubscriptionsActivity screen = subscriptions();
        // Package 3 is subscribed on the server after the screen has loaded, so the refusal
        // (alreadysubscribed) must come from the server, not from the screen.
        post("SubscriptionService.php", "op", "subscribe", "Package", "3");
        subscribeTo(screen, 0);
        waitFor("the answer", () -> ErrorsAndMessages.alreadysubscibed.equals(text(screen, R.id.alert_message)));
        // The server drops UID from the current subscription, leaving ID and active next to each
        // other in its JSON. This substring relies on that, and it shows package 3 is still the
        // active one.
        assertTrue(post("SubscriptionService.php", "op", "getPackages").contains("\"ID\":\"3\",\"active\":\"1\""));
    }

    @Test
    @Config(qualifiers = "w320dp-h2400dp")
    public void aSlowSwipeStaysOnThePackageItReached() {
        MySubscriptionsActivity screen = start(MySubscriptionsActivity.class, new Intent());
        RecyclerView packages = screen.findViewById(R.id.rv_pacakages);
        waitFor("the packages", () -> packages.getAdapter() != null && packages.getChildCount() > 1);
        // Dragged until the second package is nearest the middle, then let go slowly.
        packages.scrollBy(packages.getChildAt(0).getWidth() * 3 / 4, 0);
        packages.fling(300, 0);
        // Two seconds of looper time let the fling and any settling scroll finish before the
        // position is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, ((LinearLayoutManager) packages.getLayoutManager()).findFirstCompletelyVisibleItemPosition());
    }
}
