/*
 * Robolectric test of FillUserInfoActivity for a signed-in user. A form with an empty required
 * field is refused with a toast. An email that another user already has is refused by the server
 * and the form stays open. A valid form closes the activity with userInfoFilled=true in its
 * result. fill() rewrites all five fields, so each attempt starts from a complete form.
 */
package com.Renneria.TheDoorStepLibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.Renneria.TheDoorStepLibrary.Misc.ErrorsAndMessages;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ProfileFormTest extends AppTestSupport {

    private static void fill(Activity form, String email) {
        // fields and values are paired by index, so both arrays must keep the same length and
        // order.
        int[] fields = {R.id.first_name_edittext, R.id.last_name_edittext, R.id.email_edittext, R.id.address1_edittext, R.id.address2_edittext};
        String[] values = {"Sara", "Ali", email, "5 Jail Road", "Lahore"};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) form.findViewById(fields[i])).setText(values[i]);
        }
    }

    @Test
    public void requiredFieldsThenAddUserReturnsTheResult() {
        signIn("+923110000090");
        FillUserInfoActivity form = start(FillUserInfoActivity.class, new Intent().putExtra("Redirect", "openBookActivity"));
        fill(form, "sara@example.com");
        ((EditText) form.findViewById(R.id.address2_edittext)).setText("");
        form.findViewById(R.id.next_button_rl).performClick();
        assertEquals(ErrorsAndMessages.inforamtionIncomplete, ShadowToast.getTextOfLatestToast());

        // The demo reader has this email already.
        fill(form, "amna@example.com");
        form.findViewById(R.id.next_button_rl).performClick();
        // The email check happens on the server, so the test waits for the toast text instead of
        // asserting at once.
        waitFor("the answer", () -> ErrorsAndMessages.emailAlreadyInUse.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());

        fill(form, "sara@example.com");
        form.findViewById(R.id.next_button_rl).performClick();
        waitFor("the form to close", form::isFinishing);
        assertTrue(shadowOf(form).getResultIntent().getBooleanExtra("userInfoFilled", false));
        // The server joins address1 and address2 with a newline, which appears as \n inside the
        // JSON text.
        assertTrue(post("UserService.php", "op", "info").contains("\"address\":\"5 Jail Road\\nLahore\""));
    }
}
