/*
 * Receives clicks from the three buttons of an alert box: centre, left and right.
 */
package com.Renneria.TheDoorStepLibrary.Listeners;

public interface AlertBoxButtonListener {
    void okButtonCentreClick();
    void cancelButtonLeftClick();
    void okButtonRightClick();
}
