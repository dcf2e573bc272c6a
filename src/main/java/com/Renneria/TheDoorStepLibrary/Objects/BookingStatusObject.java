/*
 * Mutable holder for one booking: its ID and status, its date, and the booked book's ID, title and
 * author, each stored as a string.
 */
package com.Renneria.TheDoorStepLibrary.Objects;

/**
 * One booking row of the book vault.
 */
public class BookingStatusObject {

    private String bookingID;
    /**
     * Holds the status as plain text. No set of allowed values is checked here.
     */
    private String bookingStatus;
    private String bookID;
    /**
     * Stored as text; nothing in this class parses or formats it.
     */
    private String bookingDate;
    private String bookTitle;
    private String bookAuthor;

    public String getBookingID() {
        return bookingID;
    }

    public void setBookingID(String bookingID) {
        this.bookingID = bookingID;
    }

    public String getBookingStatus() {
        return bookingStatus;
    }

    public void setBookingStatus(String bookingStatus) {
        this.bookingStatus = bookingStatus;
    }

    public String getBookID() {
        return bookID;
    }

    public void setBookID(String bookID) {
        this.bookID = bookID;
    }

    public String getBookingDate() {
        return bookingDate;
    }

    public void setBookingDate(String bookingDate) {
        this.bookingDate = bookingDate;
    }

    public String getBookTitle() {
        return bookTitle;
    }

    public void setBookTitle(String bookTitle) {
        this.bookTitle = bookTitle;
    }

    public String getBookAuthor() {
        return bookAuthor;
    }

    public void setBookAuthor(String bookAuthor) {
        this.bookAuthor = bookAuthor;
    }
}
