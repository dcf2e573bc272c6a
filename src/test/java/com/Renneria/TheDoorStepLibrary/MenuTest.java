/*
 * Robolectric tests of the menu on MainActivity's last tab. When signed out, each row's click must
 * start the expected screen. When signed in with a profile, the panel fills from the server, an
 * edit is saved and read back, and signing out asks for confirmation first. Clicks and checks
 * alternate because shadowOf(main).getNextStartedActivity() removes the oldest started intent each
 * time it is called, so each assertion must follow its own click.
 */
package com.Renneria.TheDoorStepLibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.Renneria.TheDoorStepLibrary.Login.LoginActivity;
import com.Renneria.TheDoorStepLibrary.Misc.ErrorsAndMessages;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.Duration;

@Config(qualifiers = "w420dp-h2400dp")
public class MenuTest extends AppTestSupport {

    private static MainActivity menu() {
        MainActivity main = start(MainActivity.class, new Intent().putExtra("openNotification", "no"));
        TabLayout tabs = main.findViewById(R.id.tablayout_main);
        // The tab is chosen by getTabCount() - 1, not by a fixed index. The sign-out test shows
        // the count drops to 2 once the user is signed out, so a fixed index would not always
        // point at the menu.
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        idle();
        return main;
    }

    private static String text(MainActivity main, int id) {
        // The view is cast to TextView. An id whose view is another type throws
        // ClassCastException, and an id not in the layout gives a NullPointerException.
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void menuRowsOpenTheirScreens() {
        MainActivity main = menu();
        // No one is signed in here, so the row reads Sign In. Its click must open LoginActivity
        // with the Redirect extra set to MainActivity.
        assertEquals("Sign In", text(main, R.id.sign_in_textview));
        main.findViewById(R.id.sign_in_rl).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("MainActivity", login.getStringExtra("Redirect"));

        main.findViewById(R.id.my_subscriptions_rl).performClick();
        assertEquals(MySubscriptionsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.help_and_support_rl).performClick();
        Intent help = shadowOf(main).getNextStartedActivity();
        // Help and support does not open an activity of the app. It sends an ACTION_VIEW intent
        // whose data ends in helpandsupport.html. Request a book opens CommonWebView with a url
        // extra containing viewform.
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertTrue(help.getDataString().endsWith("helpandsupport.html"));
        main.findViewById(R.id.request_a_book_rl).performClick();
        Intent request = shadowOf(main).getNextStartedActivity();
        assertEquals(CommonWebView.class.getName(), request.getComponent().getClassName());
        assertTrue(request.getStringExtra("url").contains("viewform"));
        main.findViewById(R.id.lend_a_book_rl).performClick();
        assertEquals(OnBoardingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void profilePanelLoadsUpdatesAndSignOutAsksFirst() {
        signInWithProfile("+923110000100");
        MainActivity main = menu();
        // After signInWithProfile the same row reads Sign out, and its click below raises a dialog
        // instead of opening login.
        assertEquals("Sign out", text(main, R.id.sign_in_textview));
        // The contact and address fields are read only after waitFor's condition on the first name
        // holds, because the profile is filled in after the tab is shown.
        waitFor("the profile", () -> text(main, R.id.first_name_edittext).equals("Zoë"));
        assertEquals("+923110000100", text(main, R.id.contact_edittext));
        assertEquals("Lahore", text(main, R.id.address2_edittext));

        main.findViewById(R.id.my_profile_rl).performClick();
        ((EditText) main.findViewById(R.id.last_name_edittext)).setText("Khan");
        main.findViewById(R.id.update_button).performClick();
        waitFor("the update", () -> shown(main, R.id.custom_alert_box));
        assertEquals(ErrorsAndMessages.informationUpdateSuccess, text(main, R.id.alert_message));
        // The server is asked for the stored profile, and its info answer must carry the new last
        // name, so the update reached it.
        assertTrue(post("UserService.php", "op", "info").contains("\"lName\":\"Khan\""));
        // The success alert is dismissed first, because the sign-out dialog reuses the
        // alert_message view checked next.
        main.findViewById(R.id.ok_centre_rl).performClick();

        main.findViewById(R.id.sign_in_rl).performClick();
        assertEquals(ErrorsAndMessages.signOutWarning, text(main, R.id.alert_message));
        // Cancelling the sign-out dialog must leave the FirebaseAuth user in place.
        main.findViewById(R.id.cancel_left_rl).performClick();
        assertTrue(FirebaseAuth.getInstance().getCurrentUser() != null);
        main.findViewById(R.id.sign_in_rl).performClick();
        main.findViewById(R.id.ok_right_rl).performClick();
        // The main looper's clock is moved on 500 ms so that tasks posted with a delay up to then
        // run before the user is checked for null.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(2, ((TabLayout) main.findViewById(R.id.tablayout_main)).getTabCount());
    }
}
