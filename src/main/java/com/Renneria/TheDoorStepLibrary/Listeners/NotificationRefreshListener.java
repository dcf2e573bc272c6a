/*
 * A single callback with no arguments, onNotification, for code that reacts to a notification.
 */
package com.Renneria.TheDoorStepLibrary.Listeners;

public interface NotificationRefreshListener {
    void onNotification();
}
