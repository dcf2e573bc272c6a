/*
 * Drives phone sign-in across LoginActivity and LoginActivity2. The number screen refuses an empty
 * or malformed number and passes a valid one, with its Redirect, to the code screen. The code
 * screen signs the user in with FirebaseAuth only for the code the backend sent, then starts the
 * redirect target and finishes both screens. Key presses go through the window's dispatch to
 * exercise a hardware keyboard.
 */
package com.Renneria.TheDoorStepLibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.Renneria.TheDoorStepLibrary.Login.LoginActivity;
import com.Renneria.TheDoorStepLibrary.Login.LoginActivity2;
import com.Renneria.TheDoorStepLibrary.Misc.ErrorsAndMessages;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestSupport {

    /**
     * Both screens use the same field and button ids, so one helper types into either and presses
     * next; the idle lets any toast or started activity settle.
     */
    private static void next(android.app.Activity screen, String typed) {
        ((EditText) screen.findViewById(R.id.phone_number_edit_text)).setText(typed);
        screen.findViewById(R.id.next_button).performClick();
        idle();
    }

    /** A key of a hardware keyboard, which the window offers the focused view before the input method. */
    private static void press(android.app.Activity screen, int keyCode) {
        View window = screen.getWindow().getDecorView();
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent key = new KeyEvent(action, keyCode);
            // A view that handles the key before the input method consumes it, so normal dispatch
            // runs only when the pre-IME pass returns false. Each key goes down, then up.
            if (!window.dispatchKeyEventPreIme(key)) {
                window.dispatchKeyEvent(key);
            }
        }
    }

    @Test
    public void phoneAndCodeSignInAndReturnToTheRedirect() {
        // The screen is turned once, which recreates it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("Redirect", "MainActivity"))
                .setup().recreate().get();
        EditText number = login.findViewById(R.id.phone_number_edit_text);
        number.requestFocus();
        press(login, KeyEvent.KEYCODE_3);
        // After the recreation the key still reaches the focused field.
        assertEquals("3", number.getText().toString());
        number.setText("");
        login.findViewById(R.id.next_button).performClick();
        assertEquals(ErrorsAndMessages.noPhoneNumber, ShadowToast.getTextOfLatestToast());
        next(login, "3001234");
        assertEquals(ErrorsAndMessages.invalidNumber, ShadowToast.getTextOfLatestToast());

        // Spaces inside the number are accepted.
        next(login, "+92 311 0000080");
        Intent codeScreen = shadowOf(login).getNextStartedActivity();
        assertEquals(LoginActivity2.class.getName(), codeScreen.getComponent().getClassName());
        assertEquals("MainActivity", codeScreen.getStringExtra("Redirect"));
        // A valid number starts only one activity.
        assertNull(shadowOf(login).getNextStartedActivity());

        LoginActivity2 code = start(LoginActivity2.class, codeScreen);
        code.findViewById(R.id.next_button).performClick();
        assertEquals(ErrorsAndMessages.invalidCode, ShadowToast.getTextOfLatestToast());
        String sent = lastCodeSentTo("+923110000080");
        // Picks a six-digit code sure to differ from the one sent, so the wrong code leaves no
        // user signed in.
        next(code, sent.equals("000000") ? "111111" : "000000");
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        next(code, sent);
        assertEquals("+923110000080", FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber());
        assertEquals(MainActivity.class.getName(), shadowOf(code).getNextStartedActivity().getComponent().getClassName());
        // Both login screens finish once the redirect target starts.
        assertTrue(login.isFinishing() && code.isFinishing());
    }
}
