/*
 * Lists the user's current bookings and lets each row cancel a booking or request a return. A
 * row's button goes through askBookingReuqestChangeConfiramtion, which shows the shared AlertBox.
 * Confirming calls showLoading and then cancelBooking, which posts the new status to the URL
 * stored in remote config under "BookingURL". The Volley listener hides the loading view and shows
 * a success, unknown-error or network-error dialog. The context is cast to MainActivity
 * throughout, and each dialog appears only while MainActivity reports the book vault fragment as
 * visible.
 */
package com.Renneria.TheDoorStepLibrary.Adaptors;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Renneria.TheDoorStepLibrary.CustomViews.AlertBox;
import com.Renneria.TheDoorStepLibrary.Listeners.AlertBoxButtonListener;
import com.Renneria.TheDoorStepLibrary.MainActivity;
import com.Renneria.TheDoorStepLibrary.Misc.ErrorsAndMessages;
import com.Renneria.TheDoorStepLibrary.Misc.MyApplicationClass;
import com.Renneria.TheDoorStepLibrary.Objects.BookingStatusObject;
import com.Renneria.TheDoorStepLibrary.R;
import com.Renneria.TheDoorStepLibrary.VolleyHelper.VolleyDownloadClass;
import com.Renneria.TheDoorStepLibrary.VolleyHelper.VolleyListener;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BookingStatusAdaptor extends RecyclerView.Adapter<BookingStatusAdaptor.Rv_ViewHolder> {

    /**
     * Read by adapter position on every bind and click, so it must stay in step with the
     * notifications the adapter receives.
     */
    private ArrayList<BookingStatusObject> bookingStatusObjects;
    /**
     * Used only to put the signed-in user's UID into each status-change request.
     */
    private FirebaseAuth mAuth;
    /**
     * Cast to MainActivity for the loading view and the fragment check, so hosting this adapter in
     * any other Activity throws ClassCastException.
     */
    private Activity context;
    /**
     * One dialog shared by every prompt: each show method replaces its alertBoxButtonListener, so
     * only the latest listener handles clicks.
     */
    private AlertBox alertBox;

    public BookingStatusAdaptor(ArrayList<BookingStatusObject> bookingStatusObjects, Activity context, AlertBox alertBox) {
        this.bookingStatusObjects = bookingStatusObjects;
        this.context = context;
        mAuth = FirebaseAuth.getInstance();
        this.alertBox = alertBox;
    }

    @NonNull
    @Override
    public Rv_ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.booking_current_layout, parent, false);
        return new Rv_ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final Rv_ViewHolder holder, int position) {

        // Prefixes the ID, so a booking ID of 42 reads "Booking #42".
        holder.bookingID.setText("Booking #" + bookingStatusObjects.get(position).getBookingID());
        holder.bookTitle.setText(bookingStatusObjects.get(position).getBookTitle());
        holder.bookAuthor.setText(bookingStatusObjects.get(position).getBookAuthor());
        holder.bookingDate.setText(bookingStatusObjects.get(position).getBookingDate());

        // A booking already in "return request" state gets an upper-case label and a hidden
        // button, and INVISIBLE keeps the button's space. The else branch has to make the button
        // visible again because recycled holders keep the visibility they had for an earlier row.
        if (bookingStatusObjects.get(position).getBookingStatus().equals("return request")) {
            holder.bookingStatus.setText("RETURN REQUESTED");
            holder.cancelOrReturnButtonRl.setVisibility(View.INVISIBLE);
        } else {
            holder.bookingStatus.setText(bookingStatusObjects.get(position).getBookingStatus());
            holder.cancelOrReturnButtonRl.setVisibility(View.VISIBLE);
        }

        // The listener captures the bind-time position. "pending" and any unknown status get the
        // cancel message, and only "delivered" gets the return message, matching the status
        // cancelBooking sends.
        holder.cancelOrReturnButtonRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(MyApplicationClass.buttonClick70);
                if (bookingStatusObjects.get(position).getBookingStatus().equals("pending")) {
                    askBookingReuqestChangeConfiramtion(ErrorsAndMessages.cancelBooking, position);
                } else if (bookingStatusObjects.get(position).getBookingStatus().equals("delivered")) {
                    askBookingReuqestChangeConfiramtion(ErrorsAndMessages.returnBook, position);
                } else {
                    askBookingReuqestChangeConfiramtion(ErrorsAndMessages.cancelBooking, position);
                }

            }
        });

        // The label follows the same rule as the click branch and is set on every bind, so a
        // recycled holder never keeps an older label.
        if (bookingStatusObjects.get(position).getBookingStatus().equals("delivered")) {
            holder.cancelOrReturnButtonTextView.setText("Return");
        } else {
            holder.cancelOrReturnButtonTextView.setText("Cancel");
        }
    }

    /**
     * Builds the request for the booking at position. "pending" becomes "cancelled", "delivered"
     * becomes "return request", and any other status also becomes "cancelled". For example, a
     * delivered booking 42 posts UID, op "changeBookingStatus", bookingID 42 and status "return
     * request".
     */
    private void cancelBooking(int position) {

        HashMap<String, String> map = new HashMap<>();
        map.put("UID", mAuth.getUid());
        map.put("op", "changeBookingStatus");

        String status;

        if (bookingStatusObjects.get(position).getBookingStatus().equals("pending")) {
            status = "cancelled";
        } else if (bookingStatusObjects.get(position).getBookingStatus().equals("delivered")) {
            status = "return request";
        } else {
            status = "cancelled";
        }

        map.put("bookingID", bookingStatusObjects.get(position).getBookingID());
        map.put("status", status);

        VolleyDownloadClass vdc = new VolleyDownloadClass(context);
        vdc.doVolleyPostRequest(MyApplicationClass.remoteConfig.getString("BookingURL"), map);

        // Success means the JSON body's "operation" equals "Success". Any other value, or a body
        // that is not valid JSON, shows the unknown-error dialog, and a Volley error shows the
        // network dialog. Every path hides the loading view that okButtonRightClick showed.
        vdc.volleyListener = new VolleyListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    hideLoading();
                    JSONObject object = new JSONObject(response);
                    if (object.getString("operation").equals("Success")) {
                        showRequestSentSuccessfully();
                    } else {
                        showUnknownError();
                    }
                } catch (JSONException e) {
                    hideLoading();
                    showUnknownError();
                }
            }

            @Override
            public void onError(String error) {
                hideLoading();
                showNetWorkError();
            }
        };
    }

    /**
     * Forwards to MainActivity's loading view. It is shown just before a request, and hideLoading
     * is called from each response path.
     */
    private void showLoading() {
        ((MainActivity) context).showLoading();
    }

    private void hideLoading() {
        ((MainActivity) context).hideLoading();
    }

    @Override
    public int getItemCount() {
        // One row per booking, with no cap.
        return bookingStatusObjects.size();
    }

    /**
     * Caches the views of booking_current_layout once, so binding does no lookups.
     */
    class Rv_ViewHolder extends RecyclerView.ViewHolder {

        private TextView bookingID, bookTitle, bookAuthor, bookingDate, bookingStatus, cancelOrReturnButtonTextView;
        private RelativeLayout cancelOrReturnButtonRl;

        public Rv_ViewHolder(View view) {
            super(view);
            bookingID = view.findViewById(R.id.booking_id_textview);
            bookTitle = view.findViewById(R.id.book_title_textview);
            bookAuthor = view.findViewById(R.id.book_author_textview);
            bookingDate = view.findViewById(R.id.date_textview);
            bookingStatus = view.findViewById(R.id.booking_status_textview);
            cancelOrReturnButtonRl = view.findViewById(R.id.cancel_button_rl);
            cancelOrReturnButtonTextView = view.findViewById(R.id.cancel_button_textview);
        }
    }

    /**
     * Builds the confirmation prompt with dialog type false. Only the left button (dismiss) and
     * the right button (confirm) act, and the centre button does nothing.
     */
    private void askBookingReuqestChangeConfiramtion(String text, final int position) {

        // When another fragment is visible, no prompt appears and so no request can be sent.
        if (((MainActivity) context).currentFragmentVisible == MainActivity.CurrentFragmentVisible.bookVault) {

            alertBox.setDialogType(false);
            alertBox.setDialogMessage(text);
            alertBox.showDialog();

            alertBox.alertBoxButtonListener = new AlertBoxButtonListener() {
                @Override
                public void okButtonCentreClick() {

                }

                @Override
                public void cancelButtonLeftClick() {
                    alertBox.hideDialog();
                }

                @Override
                public void okButtonRightClick() {
                    // The order matters: close the prompt, show loading, then send the request.
                    // The response listener is what hides the loading view again.
                    alertBox.hideDialog();
                    showLoading();
                    cancelBooking(position);
                }
            };
        }
    }

    /**
     * Shows a one-button dialog of type true whose centre button only dismisses. Nothing appears
     * if the book vault is no longer visible when the response arrives, though loading has already
     * been hidden.
     */
    private void showUnknownError() {

        if (((MainActivity) context).currentFragmentVisible == MainActivity.CurrentFragmentVisible.bookVault) {

            alertBox.setDialogType(true);
            alertBox.setDialogMessage(ErrorsAndMessages.unknownError);
            alertBox.showDialog();

            alertBox.alertBoxButtonListener = new AlertBoxButtonListener() {
                @Override
                public void okButtonCentreClick() {
                    alertBox.hideDialog();
                }

                @Override
                public void cancelButtonLeftClick() {

                }

                @Override
                public void okButtonRightClick() {

                }
            };
        }
    }

    /**
     * The success dialog's centre button dismisses it and then asks MainActivity to refresh the
     * book vault fragment, so the list is rebuilt only after the user acknowledges.
     */
    private void showRequestSentSuccessfully() {

        if (((MainActivity) context).currentFragmentVisible == MainActivity.CurrentFragmentVisible.bookVault) {

            Log.i("XD", "SHWOING OFF");
            alertBox.setDialogType(true);
            alertBox.setDialogMessage(ErrorsAndMessages.requestSuccess);
            alertBox.showDialog();

            alertBox.alertBoxButtonListener = new AlertBoxButtonListener() {
                @Override
                public void okButtonCentreClick() {
                    Log.i("XD", "OK OFF");
                    alertBox.hideDialog();
                    ((MainActivity) context).refreshBookVaultFragment();
                }

                @Override
                public void cancelButtonLeftClick() {

                }

                @Override
                public void okButtonRightClick() {

                }
            };
        }
    }

    /**
     * Reached from Volley's onError. The centre button only dismisses, and no retry is offered.
     */
    private void showNetWorkError() {

        if (((MainActivity) context).currentFragmentVisible == MainActivity.CurrentFragmentVisible.bookVault) {

            alertBox.setDialogType(true);
            alertBox.setDialogMessage(ErrorsAndMessages.networkError);
            alertBox.showDialog();

            alertBox.alertBoxButtonListener = new AlertBoxButtonListener() {
                @Override
                public void okButtonCentreClick() {
                    alertBox.hideDialog();
                }

                @Override
                public void cancelButtonLeftClick() {

                }

                @Override
                public void okButtonRightClick() {

                }
            };
        }
    }


}
