/*
 * Shows the signed-in user's current bookings, booking history or wishlist in one RecyclerView,
 * with a segmented radio group choosing which. Each tab posts the Firebase UID and an "op" value
 * to the URL held under "BookingURL" in remote config, parses the JSON reply, then fills in book
 * details from the local database on a background thread. The finished adaptor is handed back to
 * the UI thread through setAdaptorRv. The flag initialDataLoaded is cleared when a load starts and
 * set on every path that ends one, so getFreshData reloads the visible tab only while no load is
 * running.
 */
package com.Renneria.TheDoorStepLibrary.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Renneria.TheDoorStepLibrary.Adaptors.BookingStatusAdaptor;
import com.Renneria.TheDoorStepLibrary.Adaptors.BookingStatusHistoryAdaptor;
import com.Renneria.TheDoorStepLibrary.Adaptors.BooksListAdaptor;
import com.Renneria.TheDoorStepLibrary.CustomViews.AlertBox;
import com.Renneria.TheDoorStepLibrary.DatabaseClases.BookWithGenres;
import com.Renneria.TheDoorStepLibrary.DatabaseClases.Books;
import com.Renneria.TheDoorStepLibrary.DatabaseClases.BooksDAO;
import com.Renneria.TheDoorStepLibrary.DatabaseClases.Genres;
import com.Renneria.TheDoorStepLibrary.DatabaseClases.SqlQueryBuilderHelper;
import com.Renneria.TheDoorStepLibrary.Listeners.AlertBoxButtonListener;
import com.Renneria.TheDoorStepLibrary.MainActivity;
import com.Renneria.TheDoorStepLibrary.Misc.ErrorsAndMessages;
import com.Renneria.TheDoorStepLibrary.Misc.MyApplicationClass;
import com.Renneria.TheDoorStepLibrary.Objects.BookingStatusObject;
import com.Renneria.TheDoorStepLibrary.R;
import com.Renneria.TheDoorStepLibrary.VolleyHelper.VolleyDownloadClass;
import com.Renneria.TheDoorStepLibrary.VolleyHelper.VolleyListener;
import com.google.firebase.auth.FirebaseAuth;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookVaultFragment extends Fragment {


    /**
     * Supplies the UID sent as "UID" with every request; getFreshData fetches the instance again
     * before reloading.
     */
    private FirebaseAuth mAuth;


    private RecyclerView rv;
    private SegmentedGroup segmentedGroup;


    /**
     * One downloader serves all three tabs, and each fetch assigns its own volleyListener to it,
     * replacing the one set by the previous fetch.
     */
    private VolleyDownloadClass volleyDownloadClass;
    private ProgressBar pb;
    /**
     * Set to false when a load starts and to true once it has ended, whether it succeeded, was
     * empty or failed. getFreshData refetches only when this is true.
     */
    private boolean initialDataLoaded = false;
    private TextView noBooksWishListTextView;
    private TextView noBookingsTextView;
    private AlertBox alertBox;


    //Recycler view stuff
    private BooksListAdaptor booksListAdaptor;
    /**
     * Owned by the fragment and passed once to booksListAdaptor; it is cleared and refilled in
     * place, so the adaptor never needs to be rebuilt.
     */
    private ArrayList<BookWithGenres> bookWithGenresList;

    /**
     * Rows of the current tab, shared with bookingStatusAdaptor and refilled in place on each
     * load.
     */
    private ArrayList<BookingStatusObject> bookingStatusObjects;
    private BookingStatusAdaptor bookingStatusAdaptor;


    /**
     * Rows of the history tab, shared with bookingStatusHistoryAdaptor and refilled in place on
     * each load.
     */
    private ArrayList<BookingStatusObject> bookingStatusHistoryObjects;
    private BookingStatusHistoryAdaptor bookingStatusHistoryAdaptor;


    /**
     * Starts on current to match the first fetchBookingData(false) call in onViewCreated;
     * getFreshData uses it to pick which fetch to repeat.
     */
    private CurrentTabVisible currentTabVisible = CurrentTabVisible.current;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.book_vault_layout, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rv = view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));


        segmentedGroup = view.findViewById(R.id.segmented2);


        mAuth = FirebaseAuth.getInstance();


        volleyDownloadClass = new VolleyDownloadClass(getActivity());


        pb = view.findViewById(R.id.pb);

        noBooksWishListTextView = view.findViewById(R.id.no_books_wish);

        noBookingsTextView = view.findViewById(R.id.no_booking_text);

        //initialize the in app message box
        alertBox = ((MainActivity) getActivity()).alertBox;

        initializeAdaptors();

        setSegmentedChangeListener();

        // The first load is for the current tab, matching the default value of currentTabVisible.
        fetchBookingData(false);

    }

    /**
     * Clears both empty-list messages, so one left by the previous tab does not linger over the
     * next tab's rows.
     */
    private void hideNoBooksTextViews() {
        noBooksWishListTextView.setVisibility(View.INVISIBLE);
        noBookingsTextView.setVisibility(View.INVISIBLE);

    }

    private void initializeAdaptors() {

        bookWithGenresList = new ArrayList<>();

        bookingStatusObjects = new ArrayList<>();
        bookingStatusHistoryObjects = new ArrayList<>();

        booksListAdaptor = new BooksListAdaptor(bookWithGenresList, getActivity());
        bookingStatusAdaptor = new BookingStatusAdaptor(bookingStatusObjects, getActivity(), alertBox);
        bookingStatusHistoryAdaptor = new BookingStatusHistoryAdaptor(bookingStatusHistoryObjects);
    }


    /**
     * On each tab switch, resets the view and starts the fetch for the chosen tab; there is no
     * branch for other IDs.
     */
    private void setSegmentedChangeListener() {
        segmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                hideNoBooksTextViews();
                // Removing the adaptor first hides the old tab's rows while the new request runs;
                // an empty reply leaves the list with no adaptor.
                rv.setAdapter(null);
                pb.setVisibility(View.VISIBLE);

                switch (checkedId) {

                    case R.id.current_button:

                        currentTabVisible = CurrentTabVisible.current;
                        fetchBookingData(false);

                        break;
                    case R.id.history_button:
                        currentTabVisible = CurrentTabVisible.history;
                        fetchBookingData(true);

                        break;

                    case R.id.wishlist_button:
                        currentTabVisible = CurrentTabVisible.wishlist;
                        fetchDataWishList();

                        break;
                }

            }
        });
    }


    /**
     * Both booking tabs use the same "getBookings" request; the reply is expected to be an object
     * holding "current" and "history" arrays, and history picks which array is read.
     */
    private void fetchBookingData(final boolean history) {

        initialDataLoaded = false;

        final HashMap<String, String> postValues = new HashMap<>();
        postValues.put("UID", mAuth.getUid());
        postValues.put("op", "getBookings");

        volleyDownloadClass.doVolleyPostRequest(MyApplicationClass.remoteConfig.getString("BookingURL"), postValues);
        volleyDownloadClass.volleyListener = new VolleyListener() {
            @Override
            public void onSuccess(String response) {
                Log.i("ALO", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray;
                    if (history) {
                        jsonArray = jsonObject.getJSONArray("history");
                    } else {

                        jsonArray = jsonObject.getJSONArray("current");

                    }

                    // An empty array ends the load here, with only the empty-bookings message
                    // shown.
                    if (jsonArray.length() == 0) {
                        initialDataLoaded = true;
                        noBookingsTextView.setVisibility(View.VISIBLE);
                        pb.setVisibility(View.INVISIBLE);

                    } else {

                        // Both lists are cleared, even though this reply fills only one of them.
                        bookingStatusObjects.clear();
                        bookingStatusHistoryObjects.clear();

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject insideJSONObject = jsonArray.getJSONObject(i);

                            BookingStatusObject bookingStatusObject = new BookingStatusObject();
                            bookingStatusObject.setBookingID(insideJSONObject.getString("ID"));
                            bookingStatusObject.setBookingStatus(insideJSONObject.getString("deliveryStatus"));
                            bookingStatusObject.setBookID(insideJSONObject.getString("bookID"));
                            // dateBooked is read as whole seconds and turned into display text
                            // before the object is stored.
                            bookingStatusObject.setBookingDate(getFormattedDateText(insideJSONObject.getLong("dateBooked")));
                            if (!history) {
                                bookingStatusObjects.add(bookingStatusObject);
                            } else {
                                bookingStatusHistoryObjects.add(bookingStatusObject);
                            }

                        }


                        // The load is not finished yet: initialDataLoaded stays false until
                        // setAdaptorRv's posted task runs after the database lookups.
                        setFurtherDataToBookingObject(history);

                    }

                } catch (JSONException e) {
                    // A malformed reply or a missing key ends the load with the generic error
                    // dialog.
                    initialDataLoaded = true;
                    pb.setVisibility(View.INVISIBLE);
                    showUnknownError();
                    e.printStackTrace();


                }
            }

            @Override
            public void onError(String error) {
                pb.setVisibility(View.INVISIBLE);
                initialDataLoaded = true;
                showNetWorkError();
            }
        };
    }

    /**
     * Database reads run on a new thread so they stay off the UI thread; each row gets its title
     * and a "By " prefixed author, and each bookID is expected to have a matching local book row.
     */
    private synchronized void setFurtherDataToBookingObject(final boolean history) {


        new Thread(new Runnable() {
            @Override
            public void run() {

                BooksDAO dao = MyApplicationClass.db.booksDAO();
                if (history) {

                    for (BookingStatusObject bookingStatusObject : bookingStatusHistoryObjects) {
                        Books book = dao.getSpecificBookFromID(bookingStatusObject.getBookID());
                        bookingStatusObject.setBookTitle(book.getTitle());
                        bookingStatusObject.setBookAuthor("By " + book.getAuthor());
                    }

                    setAdaptorRv(bookingStatusHistoryAdaptor);
                } else {

                    for (BookingStatusObject bookingStatusObject : bookingStatusObjects) {
                        Books book = dao.getSpecificBookFromID(bookingStatusObject.getBookID());
                        bookingStatusObject.setBookTitle(book.getTitle());
                        bookingStatusObject.setBookAuthor("By " + book.getAuthor());
                    }

                    setAdaptorRv(bookingStatusAdaptor);
                }
            }
        }).start();


    }

    /**
     * Multiplies seconds by 1000 to get milliseconds and formats them in the device's default time
     * zone and locale; for example, 86400 becomes 86,400,000 ms, which reads "January 2, 1970" in
     * UTC.
     */
    private String getFormattedDateText(long timeStamp) {

        java.text.DateFormat df = new SimpleDateFormat("MMMM d, yyyy");
        Date date = new Date(timeStamp * 1000);
        return df.format(date);

    }


    /**
     * The wishlist reply is expected to be a top-level JSON array of objects, each carrying a
     * "BookID" string.
     */
    private void fetchDataWishList() {

        initialDataLoaded = false;

        final HashMap<String, String> postValues = new HashMap<>();
        postValues.put("UID", mAuth.getUid());
        postValues.put("op", "getWishList");


        volleyDownloadClass.doVolleyPostRequest(MyApplicationClass.remoteConfig.getString("BookingURL"), postValues);
        volleyDownloadClass.volleyListener = new VolleyListener() {
            @Override
            public void onSuccess(String response) {


                ArrayList<String> tempBooksIDList = new ArrayList<>();
                try {

                    JSONArray jsonArray = new JSONArray(response);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject insideJSONObject = jsonArray.getJSONObject(i);
                        tempBooksIDList.add(insideJSONObject.getString("BookID"));


                    }

                    // A non-empty list goes on to the local lookup, which ends the load through
                    // setAdaptorRv; an empty one ends it here with the empty-wishlist message.
                    if (tempBooksIDList.size() != 0) {
                        getBooksWithGenres(tempBooksIDList);
                    } else {
                        initialDataLoaded = true;
                        pb.setVisibility(View.INVISIBLE);
                        noBooksWishListTextView.setVisibility(View.VISIBLE);

                    }

                } catch (JSONException e) {
                    initialDataLoaded = true;
                    showUnknownError();
                    pb.setVisibility(View.INVISIBLE);

                }
            }

            @Override
            public void onError(String error) {
                pb.setVisibility(View.INVISIBLE);
                initialDataLoaded = true;
                showNetWorkError();
            }
        };
    }

    /**
     * Loads the wishlisted books with their genres from the local database, using a query built by
     * SqlQueryBuilderHelper from the ID list under "bookID", the table "Books" and "title". It
     * then strips featured genres from each book before showing the list.
     */
    private synchronized void getBooksWithGenres(final ArrayList<String> tempBooksIDList) {
        Thread thread = new Thread() {
            @Override
            public void run() {

                BooksDAO dao = MyApplicationClass.db.booksDAO();
                SqlQueryBuilderHelper sqlQueryBuilderHelper = new SqlQueryBuilderHelper();
                HashMap tempHashMap = new HashMap<>();
                tempHashMap.put("bookID", tempBooksIDList);
                List<BookWithGenres> books = dao.getSpecificBooksWithGenres(sqlQueryBuilderHelper.queryDataSingleTable(tempHashMap,
                        "Books", "title"));
                // The shared list is replaced off the UI thread; at this point it has no adaptor
                // attached, since the tab switch or getFreshData removed it.
                bookWithGenresList.clear();
                bookWithGenresList.addAll(books);

                //now remove the featured genres

                for (BookWithGenres bookWithGenres : bookWithGenresList) {
                    // Each book gets a new list holding only its non-featured genres, so the list
                    // from the query is left untouched.
                    List<Genres> tempBookGenreList = new ArrayList<>();
                    for (Genres genres : bookWithGenres.getGenre()) {
                        if (!genres.isFeatured()) {
                            tempBookGenreList.add(genres);
                        }
                    }
                    bookWithGenres.setGenre(tempBookGenreList);
                }

                setAdaptorRv(booksListAdaptor);

            }
        };
        thread.start();

    }


    /**
     * Which tab is on screen, kept so that getFreshData can repeat the matching fetch.
     */
    private enum CurrentTabVisible {
        current,
        history,
        wishlist;
    }

    /**
     * RecyclerView may only be touched on the UI thread, so this posts its work there. The post
     * waits until the list is attached, so a load that ends after this fragment has left its
     * activity never runs it. The argument is one of the three list adaptors. It also marks the
     * load as finished, which lets getFreshData refetch.
     */
    private void setAdaptorRv(final RecyclerView.Adapter adaptor) {


        rv.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread, so the progress bar and adaptor are changed together when
                // the data is ready.
                pb.setVisibility(View.INVISIBLE);
                rv.setAdapter(adaptor);
                initialDataLoaded = true;
            }
        });


    }

    /**
     * Reloads whichever tab is visible, but only when no load is in progress; a call made while
     * one is running is ignored rather than queued. It needs the fragment to be attached to an
     * Activity, because it casts getContext() to one.
     */
    public void getFreshData() {

        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Fetches the auth instance again before the request reads its UID.
                mAuth = FirebaseAuth.getInstance();
                if (initialDataLoaded) {
                    // Puts the view into the same loading state that a tab switch does, before the
                    // fetch starts.
                    pb.setVisibility(View.VISIBLE);
                    rv.setAdapter(null);
                    hideNoBooksTextViews();

                    switch (currentTabVisible) {

                        case current:

                            fetchBookingData(false);
                            break;

                        case history:
                            fetchBookingData(true);
                            break;

                        case wishlist:
                            fetchDataWishList();
                            break;
                    }
                }
            }
        });

    }

    /**
     * Shows the generic error only while the fragment is attached and MainActivity reports the
     * book vault as the visible screen, so a failed load does not raise a dialog over another
     * screen.
     */
    private void showUnknownError() {
        if (isAdded() && ((MainActivity) getActivity()).currentFragmentVisible == MainActivity.CurrentFragmentVisible.bookVault) {
            alertBox.setDialogType(true);
            alertBox.setDialogMessage(ErrorsAndMessages.unknownError);
            alertBox.showDialog();
            // The listener is set after the dialog is shown; only the centre button acts, and it
            // just closes the dialog.
            alertBox.alertBoxButtonListener = new AlertBoxButtonListener() {
                @Override
                public void cancelButtonLeftClick() {

                }

                @Override
                public void okButtonCentreClick() {
                    alertBox.hideDialog();
                }

                @Override
                public void okButtonRightClick() {

                }
            };
        }

    }

    /**
     * Works the same way as showUnknownError, but shows the network error message; it is used when
     * the request itself fails.
     */
    private void showNetWorkError() {
        if (isAdded() && ((MainActivity) getActivity()).currentFragmentVisible == MainActivity.CurrentFragmentVisible.bookVault) {
            alertBox.setDialogType(true);
            alertBox.setDialogMessage(ErrorsAndMessages.networkError);
            alertBox.showDialog();
            // Only the centre button closes the dialog; the left and right handlers do nothing.
            alertBox.alertBoxButtonListener = new AlertBoxButtonListener() {
                @Override
                public void cancelButtonLeftClick() {

                }

                @Override
                public void okButtonCentreClick() {
                    alertBox.hideDialog();
                }

                @Override
                public void okButtonRightClick() {

                }
            };
        }
    }


}
