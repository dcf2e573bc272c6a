/*
 * Walks the lend-a-book flow. The three-page onboarding pager shows Get Started, not Skip, on its
 * last page and leads to LendBookActivity. There, a missing author sets a field error and starts
 * nothing. A full form from a signed-out reader opens LoginActivity with Redirect set. Once the
 * reader is signed in, a new intent carrying loggedInNow sends the request, which the backend
 * records, and MainActivity starts after a short delay.
 */
package com.Renneria.TheDoorStepLibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.Renneria.TheDoorStepLibrary.Login.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class LendBookTest extends AppTestSupport {

    @Test
    public void introThenLendRequestAfterLogin() {
        OnBoardingActivity intro = start(OnBoardingActivity.class, new Intent());
        ViewPager pager = intro.findViewById(R.id.onBoardingViewPager);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        // Idling lets the page change finish, so the button swap is visible.
        idle();
        assertEquals(View.VISIBLE, intro.findViewById(R.id.onBoardingGetStartedButton).getVisibility());
        assertEquals(View.GONE, intro.findViewById(R.id.onBoardingSkipButton).getVisibility());
        intro.findViewById(R.id.onBoardingGetStartedButton).performClick();
        assertEquals(LendBookActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());

        LendBookActivity lend = start(LendBookActivity.class, new Intent());
        EditText title = lend.findViewById(R.id.lendBookTitleEdiText);
        EditText author = lend.findViewById(R.id.lendBookAuthorEdiText);
        title.setText("Kite Runner");
        lend.findViewById(R.id.lendBookButton).performClick();
        // A title alone is not enough: the author field gets an error and no activity starts.
        assertNotNull(author.getError());
        assertEquals(null, shadowOf(lend).getNextStartedActivity());

        author.setText("Khaled Hosseini");
        lend.findViewById(R.id.lendBookButton).performClick();
        Intent login = shadowOf(lend).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("lendBookActivity", login.getStringExtra("Redirect"));

        signInWithProfile("+923110000150");
        // An intent with loggedInNow set to "yes" resumes the pending request for the reader who
        // is now signed in.
        lend.onNewIntent(new Intent().putExtra("loggedInNow", "yes"));
        waitFor("the request", () -> "Request sent successfully!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(backend.state().getAsJsonArray("lendRequests").toString().contains("\"bookName\":\"Kite Runner\""));
        // MainActivity starts only after a delay, so 600 ms of looper time are run first.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(MainActivity.class.getName(), shadowOf(lend).getNextStartedActivity().getComponent().getClassName());
    }
}
