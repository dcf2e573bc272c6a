/*
 * A self-contained dialog view that inflates its own layout, starts hidden and hands each of its
 * three button taps to whatever alertBoxButtonListener holds at tap time. Callers set the text
 * with setDialogMessage and the button layout with setDialogType, then call showDialog. hideDialog
 * only hides the view and leaves its text and buttons as they were.
 */
package com.Renneria.TheDoorStepLibrary.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Renneria.TheDoorStepLibrary.Listeners.AlertBoxButtonListener;
import com.Renneria.TheDoorStepLibrary.R;

/**
 * The in-app dialog. It stays hidden until showDialog(); its buttons call alertBoxButtonListener.
 */
public class AlertBox extends RelativeLayout {

    /**
     * Each click reads this field when it happens, so it can be assigned after inflation. It must
     * be non-null before any button is tapped.
     */
    public AlertBoxButtonListener alertBoxButtonListener;

    private final TextView messageTextView;
    private final View okCentreButton, twoButtons;

    public AlertBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing attachToRoot as true makes this RelativeLayout the parent of the inflated views,
        // so the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.alert_box_layout, this, true);
        messageTextView = findViewById(R.id.alert_message);
        okCentreButton = findViewById(R.id.ok_centre_rl);
        twoButtons = findViewById(R.id.two_buttons_rl);
        okCentreButton.setOnClickListener(v -> alertBoxButtonListener.okButtonCentreClick());
        findViewById(R.id.cancel_left_rl).setOnClickListener(v -> alertBoxButtonListener.cancelButtonLeftClick());
        findViewById(R.id.ok_right_rl).setOnClickListener(v -> alertBoxButtonListener.okButtonRightClick());
        setVisibility(GONE);
    }

    public void showDialog() {
        setVisibility(VISIBLE);
        // Moves the box to the end of its parent's child order, so it draws over its siblings.
        bringToFront();
    }

    public void hideDialog() {
        setVisibility(GONE);
    }

    public void setDialogMessage(String message) {
        messageTextView.setText(message);
    }

    /**
     * true: one centre OK button; false: a left Cancel and a right OK.
     */
    public void setDialogType(boolean singleButton) {
        okCentreButton.setVisibility(singleButton ? VISIBLE : GONE);
        twoButtons.setVisibility(singleButton ? GONE : VISIBLE);
    }
}
