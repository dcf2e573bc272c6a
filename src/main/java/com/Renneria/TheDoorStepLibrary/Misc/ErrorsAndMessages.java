/*
 * Holds the user-facing texts the app shows for errors, confirmations and success notices, as
 * public static strings grouped into general, login and library sets. None of the fields is final,
 * so any code can reassign a text, and every later reader sees the new value.
 */
package com.Renneria.TheDoorStepLibrary.Misc;

public class ErrorsAndMessages {
    //Util
    public static String networkError = "There seems to be an error connecting to the server. Please try again in a while";
    public static String unknownError = "An unknown error just occurred. Please try again in a bit. :(";
    public static String noInternetconnection = "You are offline";

    //Login
    public static String noPhoneNumber = "We need your phone number to log you in! .-.";
    public static String invalidNumber = "The phone number you've entered seems to be incorrect.\nMake sure you type your number with your country code";
    public static String invalidCode = "Your verification code seems to be incorrect.";
    public static String inforamtionIncomplete = "Some information is still missing. Please fill in all required fields!";
    public static String informationUpdateSuccess = "Information successfully updated!";
    /**
     * The two literals join into one string with a line break followed by a leading space before
     * "Please".
     */
    public static String emailAlreadyInUse = "The email entered is already in use.\n" +
            " Please try again with a different email";

    //Library
    public static String ineligible = "Whoops, it seems like you already have some books to return";
    public static String bookNotAvailableCheckout ="Whoops, it seems like the book is not available";
    public static String bookingRequestSucces = "Your booking request has been sent successfully";
    public static String requestSuccess = "Your request has been sent successfully";
    /**
     * cancelBooking, returnBook, subscribeConfirm, cancelSub and signOutWarning are worded as
     * yes/no questions, unlike the error and success texts around them.
     */
    public static String cancelBooking = "Are you sure you want to cancel your booking?";
    public static String returnBook = "Are you sure you want to return your book?";
    public static String subscribeConfirm = "Do you want to subscribe to this package?";
    public static String cancelSub = "Are you sure you want to cancel your subscription?";
    public static String subsuccess = "You have successfully subscribed!";
    public static String unSubSuccess = "You have successfully unsubscribed!";
    public static String alreadysubscibed = "It seems like you are already subscribed to our packages!";
    /**
     * The apostrophe in "don’t" is the typographic one, not ASCII, and the concatenation adds no
     * break beyond the \n already present.
     */
    public static String signOutWarning = "Are you sure you want to sign out?\nWe really don’t " +
            "want you to go :(";

}
