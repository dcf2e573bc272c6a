/*
 * Shows one book passed in the launching intent, fills its genre tags from the local Room database
 * on a worker thread, and asks the booking server for availability and wishlist state. Borrow and
 * favourite taps share one chain: login check, then a profile-info request, then either a wishlist
 * toggle or a subscription check that ends in the cart. The chain is resumed through onNewIntent
 * after login and through onActivityResult after the info and subscription screens.
 * buttonSelectedForRedirect and favRequestYes tell the chain how to finish, and each request
 * assigns a fresh listener to volleyDownloadClass.
 */
package com.Renneria.TheDoorStepLibrary;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.sqlite.db.SimpleSQLiteQuery;

import com.Renneria.TheDoorStepLibrary.CustomViews.AlertBox;
import com.Renneria.TheDoorStepLibrary.CustomViews.GenreTagsCustomView;
import com.Renneria.TheDoorStepLibrary.DatabaseClases.Books;
import com.Renneria.TheDoorStepLibrary.DatabaseClases.BooksGenreDAO;
import com.Renneria.TheDoorStepLibrary.DatabaseClases.Genres;
import com.Renneria.TheDoorStepLibrary.Listeners.AlertBoxButtonListener;
import com.Renneria.TheDoorStepLibrary.Login.LoginActivity;
import com.Renneria.TheDoorStepLibrary.Misc.Common_Util;
import com.Renneria.TheDoorStepLibrary.Misc.ErrorsAndMessages;
import com.Renneria.TheDoorStepLibrary.Misc.MyApplicationClass;
import com.Renneria.TheDoorStepLibrary.VolleyHelper.VolleyDownloadClass;
import com.Renneria.TheDoorStepLibrary.VolleyHelper.VolleyListener;
import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenBookActivity extends AppCompatActivity {


    private TextView bookDescription, bookTitle, bookAuthor, bookPages;
    private LinearLayout genreTagsLinearLayout;
    private ImageView bookCoverImage;
    private RatingBar ratingBar;
    private RelativeLayout borrow_rl, rootRlInner, offlineRl, onlineRl;
    private Books book;
    private List<String> genresList;
    /**
     * Read from the "animate" extra; when true on API 21 and above, back press plays a shrink
     * animation before finishing instead of the default transition.
     */
    private boolean animate;
    /**
     * Kept from onCreate so animateTransition can read the "x" and "y" extras; setIntent in
     * onNewIntent does not change this reference.
     */
    private Intent startIntent;
    private TextView availableTextView, retryConnection;
    private ProgressBar pb, pbRetry;
    /**
     * Pixel size of the _4sdp dimension, computed in setData and given to every genre tag after
     * the first as its left margin.
     */
    private int margin4sdp;
    /**
     * Exactly one of these is shown at a time to mark wishlist state; parseJsonShit sets the start
     * state and sendFavouriteRequest swaps them after a successful request.
     */
    private ImageView favIconSelected, favIconUnSelected;
    /**
     * True asks the server to add the book to the wishlist, false to remove it; set by whichever
     * icon was tapped.
     */
    private boolean favRequestYes;
    /**
     * Shared by the availability, info, subscription and wishlist requests; checkIfInfoFilled
     * replaces it with a new instance, which the later requests in the chain then reuse.
     */
    private VolleyDownloadClass volleyDownloadClass;
    private FrameLayout loadingLayout;
    private ImageView loadingImageView;
    private ObjectAnimator scaleAnim;
    private Common_Util cu;
    private AlertBox alertBox;
    /**
     * Remembers which button started the login/info chain, so that once the profile is confirmed
     * the chain ends in a wishlist toggle (FavButtonSelected) or a subscription check (any other
     * value).
     */
    private ButtonSelectedForRedirect buttonSelectedForRedirect;
    private FirebaseAuth mAuth;
    /**
     * The server's "available" field as a string; the code compares it against "true", "false" and
     * "booked".
     */
    private String bookAvailabilityStatus;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult;
     * loginRequestCode is not used there, because login comes back through onNewIntent.
     */
    private final int loginRequestCode = 12;
    private final int fillInfoRequestCode = 13;
    private final int subscriptionRequestCode = 14;

    public enum ButtonSelectedForRedirect {
        BookingButtonSelected, FavButtonSelected
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_book);

        mAuth=FirebaseAuth.getInstance();

        startIntent = getIntent();

        animate = startIntent.getBooleanExtra("animate", false);

        // Every server request and the genre query key on this book's ID.
        book = startIntent.getParcelableExtra("bookData");

        bookDescription = findViewById(R.id.book_description);
        bookTitle = findViewById(R.id.book_title);
        bookAuthor = findViewById(R.id.book_author);
        bookPages = findViewById(R.id.book_pages);
        genreTagsLinearLayout = findViewById(R.id.genre_tags_linear_layout);
        ratingBar = findViewById(R.id.rating_bar);
        bookCoverImage = findViewById(R.id.book_cover);
        borrow_rl = findViewById(R.id.borrow_rl);
        availableTextView = findViewById(R.id.available_textview);
        rootRlInner = findViewById(R.id.root_rl_inner);
        offlineRl = findViewById(R.id.offline_view);
        onlineRl = findViewById(R.id.online_view);
        pb = findViewById(R.id.pb);
        retryConnection = findViewById(R.id.retry);
        pbRetry = findViewById(R.id.pb_retry);
        favIconSelected = findViewById(R.id.wish_selected);
        favIconUnSelected = findViewById(R.id.wish_unselected);
        loadingLayout = findViewById(R.id.loading_layout);
        loadingImageView = findViewById(R.id.loading_imageview);

        volleyDownloadClass = new VolleyDownloadClass(this);

        cu=new Common_Util();
        scaleAnim = cu.getLoadingScaleAnim(loadingImageView);

        alertBox= findViewById(R.id.custom_alert_box);

        // Only the retry button and borrow button get listeners here; the favourite icons get
        // theirs after the availability request answers or fails.
        setRetryConenctionListner();


        // The genre query runs on a worker thread while the availability request runs over the
        // network; both paths end by hiding the pb spinner.
        getGenreList();

        getBookAvailibility();

        setBorrowBookListener();

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this new intent, so the extra check below reads the
        // intent just delivered rather than the original one.
        setIntent(intent);

        // The login redirect resumes the borrow or favourite chain at the info check, as if
        // checkIfLoggedIn had found a signed-in user.
        if (getIntent().getStringExtra("loggedInNow") != null && getIntent().getStringExtra("loggedInNow").equals("yes")) {
            checkIfInfoFilled();
        }

    }

    private void setBorrowBookListener() {

        borrow_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // "true" starts the borrow chain, "booked" opens MainActivity with bookVault set,
                // and "false" or any other value makes the tap do nothing.
                if (bookAvailabilityStatus.equals("true")) {

                    buttonSelectedForRedirect = ButtonSelectedForRedirect.BookingButtonSelected;

                    v.startAnimation(MyApplicationClass.buttonClick50);

                    checkIfLoggedIn();

                } else if (bookAvailabilityStatus.equals("booked")) {

                    v.startAnimation(MyApplicationClass.buttonClick50);
                    startActivity(new Intent(OpenBookActivity.this, MainActivity.class).putExtra("bookVault", true));
                    overridePendingTransition(R.anim.fakeanim, R.anim.slide_down);
                }
            }
        });

    }

    /**
     * Signed-out users go to the login screen and the chain continues later in onNewIntent;
     * signed-in users go straight to the info check.
     */
    private void checkIfLoggedIn() {

        if (mAuth.getCurrentUser() == null) {

            showLoginScreen();

        } else {

            checkIfInfoFilled();
        }
    }

    private void showLoginScreen() {
        Intent intent = new Intent(OpenBookActivity.this, LoginActivity.class);
        intent.putExtra("Redirect", "openBookActivity");
        startActivity(intent);
        overridePendingTransition(R.anim.slide_up, R.anim.fakeanim);
    }

    private void checkIfInfoFilled() {

        // The overlay stays up across the info request and the request that follows it; error
        // paths, cancelled screens or the final step hide it.
        showLoadingLayout();

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("op", "info");
        hashMap.put("UID", mAuth.getUid());

        // A new instance is created here, and the subscription and wishlist requests that follow
        // reuse it.
        volleyDownloadClass = new VolleyDownloadClass(this);
        volleyDownloadClass.doVolleyPostRequest(MyApplicationClass.remoteConfig.getString("UserURL"), hashMap);
        volleyDownloadClass.volleyListener = new VolleyListener() {
            @Override
            public void onSuccess(String data) {

                try {

                    JSONObject jsonObject = new JSONObject(data);

                    // A response carrying a "user" key means the profile still needs filling, so
                    // the fill-info screen opens. For example, {"user":...} opens
                    // FillUserInfoActivity, while {} goes straight on to the wishlist or
                    // subscription step.
                    if (jsonObject.has("user")) {

                        showFillInfoScreen();

                    } else {

                        if (buttonSelectedForRedirect == ButtonSelectedForRedirect.FavButtonSelected) {

                            sendFavouriteRequest();

                        } else {

                            checkIfSubscribed();
                        }

                    }


                } catch (JSONException e) {
                    hideLoadingLayout();
                    showUnknownError();
                }

            }

            @Override
            public void onError(String error) {

                hideLoadingLayout();
                showNetWorkError();

            }
        };


    }

    private void showFillInfoScreen() {
        Intent intent = new Intent(OpenBookActivity.this, FillUserInfoActivity.class);
        intent.putExtra("Redirect", "openBookActivity");
        startActivityForResult(intent, fillInfoRequestCode);
        overridePendingTransition(R.anim.slide_up, R.anim.fakeanim);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            // A result with userInfoFilled true continues the same branch that checkIfInfoFilled
            // would have taken. Otherwise the overlay left up since the info request is hidden and
            // the chain stops.
            case fillInfoRequestCode: {

                if (data.getBooleanExtra("userInfoFilled", false)) {

                    if (buttonSelectedForRedirect == ButtonSelectedForRedirect.FavButtonSelected) {

                        sendFavouriteRequest();

                    } else {

                        checkIfSubscribed();
                    }

                } else {

                    hideLoadingLayout();
                }

                break;
            }


            case subscriptionRequestCode: {

                // Subscribing in MySubscriptionsActivity takes the user straight to the cart with
                // this book.
                if (data.getBooleanExtra("subscribed", false)) {

                    hideLoadingLayout();
                    addToCart();

                } else {

                    hideLoadingLayout();

                }

                break;
            }

        }
    }

    private void addToCart() {

        // The book ID is stored locally under "cartBookID" before CartActivity opens.
        cu.saveUserDataLocally(OpenBookActivity.this, "cartBookID", book.getBookID());
        startActivity(new Intent(OpenBookActivity.this, CartActivity.class));
        overridePendingTransition(R.anim.slide_up, R.anim.fakeanim);
    }

    private void checkIfSubscribed() {

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("op", "getPackages");
        hashMap.put("UID", mAuth.getUid());

        // Reuses the instance created in checkIfInfoFilled, replacing its listener with this one.
        volleyDownloadClass.doVolleyPostRequest(MyApplicationClass.remoteConfig.getString("SubscriptionURL"), hashMap);
        volleyDownloadClass.volleyListener = new VolleyListener() {
            @Override
            public void onSuccess(String data) {

                Log.i("ALALAL", data);

                try {

                    JSONObject jsonObject = new JSONObject(data);
                    // A response without a "subscription" key throws JSONException and falls into
                    // the unknown-error branch.
                    String result = jsonObject.getString("subscription");

                    // "none" opens the subscription screen and leaves the overlay up until
                    // onActivityResult handles the result; any other value is taken as an active
                    // subscription and goes straight to the cart.
                    if (result.equals("none")) {

                        showMySubscriptionScreen();

                    } else {

                        Log.i("ALALAL", "YAAHO");

                        addToCart();
                        hideLoadingLayout();

                    }

                } catch (JSONException e) {
                    showUnknownError();
                    hideLoadingLayout();
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String error) {
                hideLoadingLayout();
                showNetWorkError();
            }

        };
    }

    private void showMySubscriptionScreen() {
        Intent intent = new Intent(OpenBookActivity.this, MySubscriptionsActivity.class);
        intent.putExtra("Redirect", "openBookActivity");
        startActivityForResult(intent, subscriptionRequestCode);
        overridePendingTransition(R.anim.slide_up, R.anim.fakeanim);
    }

    /**
     * The overlay pulses through the scale animator built by Common_Util; hideLoadingLayout ends
     * that animator and makes the overlay INVISIBLE.
     */
    private void showLoadingLayout() {
        loadingLayout.setVisibility(View.VISIBLE);
        scaleAnim.start();
    }

    private void hideLoadingLayout() {
        loadingLayout.setVisibility(View.INVISIBLE);
        scaleAnim.end();

    }

    private void setRetryConenctionListner() {

        retryConnection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                v.startAnimation(MyApplicationClass.buttonClick70);

                // The retry spinner swaps in for the button for one second whatever the outcome,
                // so repeated taps always get visible feedback.
                pbRetry.setVisibility(View.VISIBLE);
                retryConnection.setVisibility(View.INVISIBLE);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        pbRetry.setVisibility(View.INVISIBLE);
                        retryConnection.setVisibility(View.VISIBLE);

                    }
                }, 1000);

                // When offline nothing else happens, and the offline view stays up. When online,
                // the content is hidden behind pb while availability is fetched again, and the
                // online view is removed after 1.7 seconds.
                if (isOnline()) {

                    offlineRl.setVisibility(View.GONE);
                    onlineRl.setVisibility(View.VISIBLE);
                    rootRlInner.setVisibility(View.INVISIBLE);
                    pb.setVisibility(View.VISIBLE);

                    getBookAvailibility();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            onlineRl.setVisibility(View.GONE);

                        }
                    }, 1700);


                }


            }
        });


    }

    /**
     * Tapping the filled icon asks for removal and the empty icon asks for addition.
     * setOnClickListener replaces earlier listeners, so calling this again after a retry does not
     * stack handlers.
     */
    private void setFavIconListeners() {

        favIconSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                buttonSelectedForRedirect = ButtonSelectedForRedirect.FavButtonSelected;

                v.startAnimation(MyApplicationClass.buttonClick70);

                favRequestYes = false;

                checkIfLoggedIn();

            }
        });


        favIconUnSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                buttonSelectedForRedirect = ButtonSelectedForRedirect.FavButtonSelected;

                v.startAnimation(MyApplicationClass.buttonClick70);

                favRequestYes = true;


                checkIfLoggedIn();

            }
        });
    }

    private void sendFavouriteRequest() {

        HashMap<String, String> hashMap = new HashMap<>();

        // The op is chosen from favRequestYes, which the tapped icon set before the login/info
        // chain ran.
        if (favRequestYes) {

            hashMap.put("op", "AddToWishList");

        } else {

            hashMap.put("op", "RemoveWishList");
        }

        hashMap.put("book", book.getBookID());
        hashMap.put("UID", mAuth.getUid());

        volleyDownloadClass.doVolleyPostRequest(MyApplicationClass.remoteConfig.getString("BookingURL"), hashMap);
        volleyDownloadClass.volleyListener = new VolleyListener() {
            @Override
            public void onSuccess(String data) {

                // Hides the overlay with GONE, not INVISIBLE as hideLoadingLayout does.
                scaleAnim.end();
                loadingLayout.setVisibility(View.GONE);

                // The icons are flipped from their current visibility, not from the response body,
                // which is not read.
                if (favIconSelected.getVisibility() == View.VISIBLE) {

                    favIconSelected.setVisibility(View.INVISIBLE);
                    favIconUnSelected.setVisibility(View.VISIBLE);

                } else {

                    favIconUnSelected.setVisibility(View.INVISIBLE);
                    favIconSelected.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(String error) {
                showNetWorkError();
            }
        };
    }

    private boolean isOnline() {

        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A network that is still connecting counts as online, so the retry may still fail and
        // land in the availability onError.
        return cm.getActiveNetworkInfo() != null &&
                cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }


    private void getBookAvailibility() {

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("book", book.getBookID());
        hashMap.put("op", "checkAvailability");

        // UID is sent only when a user is signed in; anonymous requests carry just the book ID and
        // op.
        if (mAuth.getCurrentUser() != null) {

            hashMap.put("UID", mAuth.getUid());

        }

        volleyDownloadClass.doVolleyPostRequest(MyApplicationClass.remoteConfig.getString("BookingURL"), hashMap);
        volleyDownloadClass.volleyListener = new VolleyListener() {
            @Override
            public void onSuccess(String data) {

                parseJsonShit(data);

            }

            @Override
            public void onError(String error) {

                // On failure the offline view is shown over the revealed content, and the
                // favourite listeners are still attached so the icons respond.
                offlineRl.setVisibility(View.VISIBLE);
                rootRlInner.setVisibility(View.VISIBLE);
                pb.setVisibility(View.INVISIBLE);

                setFavIconListeners();


            }
        };


    }

    /**
     * The finally block always reveals the content, hides the spinner and attaches the favourite
     * listeners, even when the JSON is malformed. A parse failure skips the availability and
     * wishlist updates and shows the unknown-error dialog.
     */
    private void parseJsonShit(String data) {

        try {
            Log.i("AAA", data);


            JSONObject jsonObject = new JSONObject(data);

            bookAvailabilityStatus = jsonObject.getString("available");

            // "false" changes both the background and the label, "booked" changes only the label,
            // and "true" keeps the layout's defaults.
            if (bookAvailabilityStatus.equals("false")) {

                borrow_rl.setBackgroundResource(R.drawable.relative_layout_curved_borrow_book_not_available);
                availableTextView.setText("Not Available");

            } else if (bookAvailabilityStatus.equals("booked")) {

                availableTextView.setText("Booked");

            }

            // The has() check lets a response without the key keep the empty icon; this path only
            // ever switches to the filled icon, never back.
            if (jsonObject.has("AddedToWishList") && jsonObject.getBoolean("AddedToWishList")) {

                favIconSelected.setVisibility(View.VISIBLE);
                favIconUnSelected.setVisibility(View.INVISIBLE);

            }

            // The borrow button appears only when parsing reached this point without throwing.
            borrow_rl.setVisibility(View.VISIBLE);

        } catch (JSONException e) {

            showUnknownError();

        } finally {

            rootRlInner.setVisibility(View.VISIBLE);
            pb.setVisibility(View.INVISIBLE);

            setFavIconListeners();

        }

    }

    /**
     * synchronized only holds the activity's lock while the thread is started; the database work
     * in the worker runs outside it.
     */
    private synchronized void getGenreList() {
        Thread getGenresThread = new Thread() {
            @Override
            public void run() {

                BooksGenreDAO booksGenreDAO = MyApplicationClass.db.booksGenreDAO();

                List<Genres> genres=MyApplicationClass.db.genresDAO().getAll();

                // The book ID is bound as a query argument, and the query returns the genre names
                // linked to this book.
                SimpleSQLiteQuery simpleSQLiteQuery = new SimpleSQLiteQuery("Select genre From BooksGenre Where bookID = ?", new Object[]{book.getBookID()});
                genresList = booksGenreDAO.getSpecificGenre(simpleSQLiteQuery);

                // If either list is empty or null, the error dialog shows and pb is hidden, but
                // setData never runs, so the cover, title and tags stay unset.
                if (genresList != null && genresList.size() > 0 && genres!=null && genres.size()>0) {

                    // featured genres are not shown as tags
                    for (Iterator<String> iter = genresList.iterator(); iter.hasNext(); ) {
                        // Iterator.remove is used because removing from the list inside a for-each
                        // would throw ConcurrentModificationException. For example, book genres
                        // ["Fiction","Classics"] with Classics featured in the genres table leave
                        // only a Fiction tag.
                        String genreName = iter.next();

                        for(Genres genre:genres){

                            if(genreName.equals(genre.getGenre()) && genre.isFeatured()){

                                iter.remove();
                            }


                        }



                    }


                    // Called from the worker thread; setData posts its work to the UI thread
                    // because views may only be changed there. If filtering removed every genre,
                    // no tags are added.
                    setData();

                } else {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            showUnknownError();
                            pb.setVisibility(View.INVISIBLE);

                        }
                    });

                }

            }
        };

        getGenresThread.start();


    }

    private void setData() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Glide loads the cover asynchronously, tied to this activity's lifecycle.
                Glide.with(OpenBookActivity.this)
                        .load(book.getCoverImage())
                        .into(bookCoverImage);

                Log.i("ACHA", String.valueOf(book.getAvailable()));

                ratingBar.setRating(book.getRating());

                margin4sdp = getResources().getDimensionPixelSize(R.dimen._4sdp);

                bookTitle.setText(book.getTitle());
                bookAuthor.setText(book.getAuthor());
                bookPages.setText(book.getPageCount() + " pages");

                // The trailing newline adds a blank line below the description text.
                bookDescription.setText(book.getDescription() + "\n");

                for (int i = 0; i < genresList.size(); i++) {

                    // Only the first tag has no left margin. For example, three tags get margins
                    // of none, margin4sdp and margin4sdp.
                    boolean addLeftMargin = false;

                    if (i != 0) {

                        addLeftMargin = true;
                    }

                    GenreTagsCustomView genreTagsCustomView = new GenreTagsCustomView(OpenBookActivity.this, genresList.get(i), addLeftMargin, margin4sdp);

                    genreTagsLinearLayout.addView(genreTagsCustomView);

                }


            }
        });


    }

    /**
     * The animation is built on a worker thread, and startAnimation posts the start to the UI
     * thread, because views may only be animated there.
     */
    private void animateTransition(final boolean doReverse) {


        Thread animateThread = new Thread() {
            @Override
            public void run() {

                Animation animation = null;

                // The touch point arrives as int extras (default 1) and is divided by the screen
                // size to get a pivot fraction. For example, x=540 on a 1080-pixel-wide screen
                // gives a horizontal pivot of 0.5.
                float x = startIntent.getIntExtra("x", 1);
                float y = startIntent.getIntExtra("y", 1);

                if (!doReverse) {

                    // The forward path grows from 20% to full size with an overshoot over 320 ms.
                    animation = new ScaleAnimation(0.2f, 1.0f, 0.2f, 1.0f,
                            Animation.RELATIVE_TO_SELF, x / MyApplicationClass.screenWidth,
                            Animation.RELATIVE_TO_SELF, y / MyApplicationClass.screenHeight);

                    animation.setInterpolator(new OvershootInterpolator());

                    animation.setDuration(320);

                } else {

                    // The reverse path shrinks to nothing over 250 ms, speeding up, and finishes
                    // the activity only when the shrink ends, so the screen does not vanish
                    // mid-animation.
                    animation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0f,
                            Animation.RELATIVE_TO_SELF, x / MyApplicationClass.screenWidth,
                            Animation.RELATIVE_TO_SELF, y / MyApplicationClass.screenHeight);

                    animation.setInterpolator(new AccelerateInterpolator());
                    animation.setDuration(250);

                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                            // Calls AppCompatActivity.finish directly, going around any finish
                            // defined in this class.
                            OpenBookActivity.super.finish();

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }


                // fillAfter keeps the final scale, so the shrunk view stays collapsed until the
                // activity is gone.
                animation.setFillAfter(true);

                View rootView = OpenBookActivity.this.getWindow().getDecorView().findViewById(android.R.id.content);
                startAnimation(rootView, animation);

            }
        };
        animateThread.start();
    }

    private void startAnimation(final View rootView, final Animation finalAnimation) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rootView.startAnimation(finalAnimation);
            }
        });
    }

    @Override
    public void onBackPressed() {

        // The shrink animation plays only on API 21 and above when the "animate" extra was true;
        // otherwise the default back runs with a slide_right exit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && animate) {

            animateTransition(true);

        } else {

            super.onBackPressed();
            overridePendingTransition(R.anim.fakeanim, R.anim.slide_right);

        }


    }

    private void showUnknownError() {

        // Only the centre button acts: it closes the dialog and hides the loading overlay. The
        // listener is assigned after showDialog, replacing any earlier one.
        alertBox.setDialogType(true);
        alertBox.setDialogMessage(ErrorsAndMessages.unknownError);
        alertBox.showDialog();

        alertBox.alertBoxButtonListener = new AlertBoxButtonListener() {
            @Override
            public void okButtonCentreClick() {
                alertBox.hideDialog();
                hideLoadingLayout();
            }

            @Override
            public void okButtonRightClick() {

            }

            @Override
            public void cancelButtonLeftClick() {

            }
        };


    }

    private void showNetWorkError() {

        // Same behaviour as showUnknownError, with the network error message instead; the centre
        // button also clears any loading overlay left up by a failed request.
        alertBox.setDialogType(true);
        alertBox.setDialogMessage(ErrorsAndMessages.networkError);
        alertBox.showDialog();

        alertBox.alertBoxButtonListener = new AlertBoxButtonListener() {
            @Override
            public void okButtonCentreClick() {
                alertBox.hideDialog();
                hideLoadingLayout();
            }

            @Override
            public void okButtonRightClick() {

            }

            @Override
            public void cancelButtonLeftClick() {

            }
        };


    }

}
