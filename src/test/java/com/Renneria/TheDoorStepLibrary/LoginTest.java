package com.Renneria.TheDoorStepLibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.Renneria.TheDoorStepLibrary.Login.LoginActivity;
import com.Renneria.TheDoorStepLibrary.Login.LoginActivity2;
import com.Renneria.TheDoorStepLibrary.Misc.ErrorsAndMessages;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestSupport {

    private static void next(android.app.Activity screen, String typed) {
        ((EditText) screen.findViewById(R.id.phone_number_edit_text)).setText(typed);
        screen.findViewById(R.id.next_button).performClick();
        idle();
    }

    @Test
    public void phoneAndCodeSignInAndReturnToTheRedirect() {
        LoginActivity login = start(LoginActivity.class, new Intent().putExtra("Redirect", "MainActivity"));
        login.findViewById(R.id.next_button).performClick();
        assertEquals(ErrorsAndMessages.noPhoneNumber, ShadowToast.getTextOfLatestToast());
        next(login, "3001234");
        assertEquals(ErrorsAndMessages.invalidNumber, ShadowToast.getTextOfLatestToast());

        next(login, "+92 311 0000080");
        Intent codeScreen = shadowOf(login).getNextStartedActivity();
        assertEquals(LoginActivity2.class.getName(), codeScreen.getComponent().getClassName());
        assertEquals("MainActivity", codeScreen.getStringExtra("Redirect"));

        LoginActivity2 code = start(LoginActivity2.class, codeScreen);
        code.findViewById(R.id.next_button).performClick();
        assertEquals(ErrorsAndMessages.invalidCode, ShadowToast.getTextOfLatestToast());
        String sent = lastCodeSentTo("+923110000080");
        next(code, sent.equals("000000") ? "111111" : "000000");
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        next(code, sent);
        assertEquals("+923110000080", FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber());
        assertEquals(MainActivity.class.getName(), shadowOf(code).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing() && code.isFinishing());
    }
}
