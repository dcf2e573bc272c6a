/*
 * Read-only list of past bookings built from booking_history_layout. Each row shows "Booking #"
 * plus the ID, then the title, author, date and the raw status string, with no buttons or click
 * handling. The row count is the list size.
 */
package com.Renneria.TheDoorStepLibrary.Adaptors;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Renneria.TheDoorStepLibrary.Objects.BookingStatusObject;
import com.Renneria.TheDoorStepLibrary.R;

import java.util.ArrayList;

public class BookingStatusHistoryAdaptor extends RecyclerView.Adapter<BookingStatusHistoryAdaptor.Rv_ViewHolder> {

    /**
     * Indexed by adapter position when binding. It is held by reference, so changes to it must be
     * followed by adapter notifications.
     */
    private ArrayList<BookingStatusObject> bookingStatusObjects;

    public BookingStatusHistoryAdaptor(ArrayList<BookingStatusObject> bookingStatusObjects) {
        this.bookingStatusObjects = bookingStatusObjects;
    }

    @NonNull
    @Override
    public Rv_ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.booking_history_layout, parent, false);
        return new Rv_ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final Rv_ViewHolder holder, int position) {

        // The same "Booking #" prefix as the current-bookings list, so an ID of 7 shows "Booking
        // #7".
        holder.bookingID.setText("Booking #" + bookingStatusObjects.get(position).getBookingID());
        holder.bookTitle.setText(bookingStatusObjects.get(position).getBookTitle());
        holder.bookAuthor.setText(bookingStatusObjects.get(position).getBookAuthor());
        holder.bookingDate.setText(bookingStatusObjects.get(position).getBookingDate());
        // Shows the status exactly as stored, with no mapping to display text.
        holder.bookingStatusTexView.setText(bookingStatusObjects.get(position).getBookingStatus());

    }

    @Override
    public int getItemCount() {
        return bookingStatusObjects.size();
    }

    /**
     * Looks up the five text views once per inflated row.
     */
    class Rv_ViewHolder extends RecyclerView.ViewHolder {

        private TextView bookingID, bookTitle, bookAuthor, bookingDate, bookingStatusTexView;

        public Rv_ViewHolder(View view) {
            super(view);
            bookingID = view.findViewById(R.id.booking_id_textview);
            bookTitle = view.findViewById(R.id.book_title_textview);
            bookAuthor = view.findViewById(R.id.book_author_textview);
            bookingDate = view.findViewById(R.id.date_textview);
            bookingStatusTexView = view.findViewById(R.id.booking_status_textview);
        }
    }


}
