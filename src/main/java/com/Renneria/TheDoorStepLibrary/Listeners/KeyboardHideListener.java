/*
 * A single callback that the login screens' edit text fires when it reports the keyboard as
 * hidden.
 */
package com.Renneria.TheDoorStepLibrary.Listeners;

public interface KeyboardHideListener {
    void keyboardHidden();
}
