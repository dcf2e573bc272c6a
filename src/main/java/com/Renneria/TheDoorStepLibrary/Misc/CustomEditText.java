/*
 * An EditText that catches the back key before the input method sees it. When back is released, it
 * hides the soft keyboard and calls keyboardHideListener, and it consumes both the press and the
 * release of back. hideKeyBoard hides the keyboard the same way but makes no callback.
 */
package com.Renneria.TheDoorStepLibrary.Misc;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.Renneria.TheDoorStepLibrary.Listeners.KeyboardHideListener;

public class CustomEditText extends EditText {

    /**
     * onKeyPreIme calls this on every back release while the field has focus, so it is set before
     * the user can press back.
     */
    public KeyboardHideListener keyboardHideListener;

    public CustomEditText (Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyPreIme ( int keyCode, KeyEvent event) {
        Log.i("CaAAD",String.valueOf(keyCode));
        // Acting only on ACTION_UP keeps the hide and the callback from running twice, once for
        // the press and once for the release.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindowToken(), 0);

            keyboardHideListener.keyboardHidden();

        }

        // Only the back key is consumed here; every other key goes on to the input method and
        // the field.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyPreIme(keyCode, event);
    }

    public void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);

    }
}
