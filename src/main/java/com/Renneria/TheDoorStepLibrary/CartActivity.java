/*
 * Manages a one-book cart whose book ID lives in local user data under "cartBookID", with the
 * string "null" marking it empty. onCreate binds views and listeners, then getBookDetails either
 * shows the empty view or, at once, requests the user's subscription and deposit over a Volley
 * POST and loads the book row from the local database on a worker thread. Checkout posts a booking
 * request and turns the server's "op" reply into a dialog. Success and the remove button both
 * write "null" back and show the empty view. Both requests share one VolleyDownloadClass, and each
 * assigns its own listener to it.
 */
package com.Renneria.TheDoorStepLibrary;

import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.Renneria.TheDoorStepLibrary.CustomViews.AlertBox;
import com.Renneria.TheDoorStepLibrary.DatabaseClases.Books;
import com.Renneria.TheDoorStepLibrary.Listeners.AlertBoxButtonListener;
import com.Renneria.TheDoorStepLibrary.Misc.Common_Util;
import com.Renneria.TheDoorStepLibrary.Misc.ErrorsAndMessages;
import com.Renneria.TheDoorStepLibrary.Misc.MyApplicationClass;
import com.Renneria.TheDoorStepLibrary.VolleyHelper.VolleyDownloadClass;
import com.Renneria.TheDoorStepLibrary.VolleyHelper.VolleyListener;
import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CartActivity extends AppCompatActivity
{
    private Common_Util cu;

    private TextView subscriptionNameTextView,subscriptionPriceTextView, bookTitleTextView,
            bookAuthorTextView, totalPriceTextView, bookingTimeTextView, bookNumberTextview,
            emptyCartTextView, termsAndConditionsTextView, depositNumberTextView, depositNameTextView, depositPriceTextView;
    private ImageView bookCoverImageView, loadingImageView;
    private RelativeLayout checkOutButtonRl, removeButtonRl;
    private ProgressBar pb;

    private String bookID;

    private FirebaseAuth mAuth;

    private VolleyDownloadClass volleyDownloadClass;
    private FrameLayout loadingLayout;

    private ObjectAnimator scaleAnim;

    private RelativeLayout rootRLInner;

    private CardView depositCardView;

    private AlertBox alertBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);

        // setStatusBarColor exists only from API 21 onward, hence the version check.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
        {
            getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.colorAccent));
        }

        cu = new Common_Util();

        bookCoverImageView = findViewById(R.id.book_cover_imageview);
        subscriptionNameTextView = findViewById(R.id.subscription_title_textview);
        subscriptionPriceTextView = findViewById(R.id.package_price_textview);
        bookTitleTextView = findViewById(R.id.book_title_textview);
        bookAuthorTextView = findViewById(R.id.book_author_textview);
        totalPriceTextView = findViewById(R.id.total_number_textview);
        checkOutButtonRl = findViewById(R.id.checkout_rl);
        removeButtonRl = findViewById(R.id.remove_subscription_rl_button);
        bookingTimeTextView = findViewById(R.id.booking_time_textview);
        emptyCartTextView = findViewById(R.id.cart_empty_textview);
        // This is read before getBookDetails runs. It may be null or the literal "null", and both
        // are treated as an empty cart.
        bookID = cu.getUserDataLocally(this,"cartBookID");
        pb = findViewById(R.id.pb);
        mAuth = FirebaseAuth.getInstance();
        volleyDownloadClass = new VolleyDownloadClass(this);
        loadingLayout = findViewById(R.id.loading_layout);
        loadingImageView = findViewById(R.id.loading_imageview);
        // The loading animation is built once here and then started or ended by showLoadingLayout
        // and hideLoadingLayout.
        scaleAnim = cu.getLoadingScaleAnim(loadingImageView);
        rootRLInner = findViewById(R.id.root_rl);
        depositCardView = findViewById(R.id.deposit_cardview);
        depositNumberTextView = findViewById(R.id.deposit_number_textview);
        depositNameTextView = findViewById(R.id.deposit_name_textview);
        depositPriceTextView = findViewById(R.id.deposit_price_textview);
        bookNumberTextview = findViewById(R.id.book_number_textview);
        alertBox = findViewById(R.id.custom_alert_box);
        termsAndConditionsTextView = findViewById(R.id.terns_conditions_text);

        // The listeners are set before any data loads, so checkout uses whatever bookID was read
        // above.
        setRemoveButtonListener();
        setCheckOutButtonListner();

        getBookDetails();

        setTermsAndConditonsListener();

    }

    private void setTermsAndConditonsListener()
    {
        termsAndConditionsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(MyApplicationClass.buttonClick70);
                // The URL is read from the remote config key "TermsandconditionsURL" at click
                // time, not at start-up.
                cu.openBrowserLink(MyApplicationClass.remoteConfig.getString("TermsandconditionsURL"), CartActivity.this);
            }
        });
    }

    private void setCheckOutButtonListner()
    {
        checkOutButtonRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                v.startAnimation(MyApplicationClass.buttonClick70);
                // The overlay stays up until one of the two callbacks below hides it.
                showLoadingLayout();

                HashMap<String,String> data = new HashMap<>();
                data.put("op", "bookBook");
                // The request pairs the Firebase user's UID with the cart's stored book ID.
                data.put("UID",mAuth.getUid());
                data.put("book", bookID);


                volleyDownloadClass.doVolleyPostRequest(MyApplicationClass.remoteConfig.getString("BookingURL"), data);
                // This replaces any listener that getCartDetails set on the shared
                // VolleyDownloadClass with the booking handler.
                volleyDownloadClass.volleyListener = new VolleyListener() {
                    @Override
                    public void onSuccess(String response) {
                        hideLoadingLayout();

                        try {
                            JSONObject outermostJsonObject = new JSONObject(response);
                            Log.i("jhuyhgty65",response);

                            // The server's "op" field picks the outcome. "success", "ineligible"
                            // and "booknotavailable" each get their own dialog, and any other
                            // value shows the unknown-error dialog.
                            if(outermostJsonObject.getString("op").equals("success"))
                            {
                                showSuccesfullyBookedMessage();
                                // Clearing the stored ID means the next time the cart opens it
                                // shows as empty, since getBookDetails treats "null" as no book.
                                cu.saveUserDataLocally(CartActivity.this,"cartBookID","null");
                                showEmptyCart();
                            }

                            else if(outermostJsonObject.getString("op").equals("ineligible"))
                            {
                                showWhoopsMessage();
                            }

                            else if(outermostJsonObject.getString("op").equals("booknotavailable"))
                            {
                                showBookNotAvailableMessage();
                            }

                            else
                            {
                                showUnknownError();
                            }
                        }
                        catch (JSONException e)
                        {
                            // A malformed response shows the unknown-error dialog. The loading
                            // layout has already been hidden above.
                            e.printStackTrace();
                            showUnknownError();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        hideLoadingLayout();
                        // Any request failure, whatever its message, shows the network-error
                        // dialog.
                        showNetWorkError();
                    }
                };
            }
        });
    }

    /**
     * Each dialog method here follows the same steps: set the dialog type and message, show it,
     * then install a listener whose only active button is the centre OK, which hides the dialog.
     * The left and right buttons do nothing.
     */
    private void showBookNotAvailableMessage()
    {
        alertBox.setDialogType(true);
        alertBox.setDialogMessage(ErrorsAndMessages.bookNotAvailableCheckout);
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
            public void okButtonRightClick()
            {

            }
        };
    }

    private void showEmptyCart()
    {
        // This hides the card content and both loading indicators, so the empty-cart text is the
        // only thing left showing.
        rootRLInner.setVisibility(View.INVISIBLE);
        pb.setVisibility(View.INVISIBLE);
        hideLoadingLayout();
        emptyCartTextView.setVisibility(View.VISIBLE);
    }

    private void setRemoveButtonListener()
    {
        removeButtonRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                v.startAnimation(MyApplicationClass.buttonClick70);
                // This writes the "null" marker instead of deleting the key, matching the check in
                // getBookDetails.
                cu.saveUserDataLocally(CartActivity.this,"cartBookID","null");
                showEmptyCart();

            }
        });
    }

    private void setPbForPreLolipop()
    {
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP)
        {
            pb.setVisibility(View.VISIBLE);
            pb.setIndeterminate(true);
            Drawable drawable = DrawableCompat.wrap(pb.getIndeterminateDrawable());
            DrawableCompat.setTint(drawable, ContextCompat.getColor(this,R.color.colorPrimary));
            pb.setIndeterminateDrawable(DrawableCompat.unwrap(drawable));
        }
    }


    /**
     * Fetches the subscription and an optional deposit, then fills the price section. Prices
     * arrive as strings such as "PKR 500", and the "PKR " prefix is stripped before parsing. With
     * a deposit of "PKR 1000" and an unpaid subscription of "PKR 500", the total reads "PKR 1500".
     */
    private void getCartDetails()
    {
        HashMap<String,String> data = new HashMap<>();
        data.put("op","getActualSubscription");
        data.put("UID", mAuth.getUid());

        volleyDownloadClass.doVolleyPostRequest(MyApplicationClass.remoteConfig.getString("SubscriptionURL"), data);
        volleyDownloadClass.volleyListener = new VolleyListener() {
            @Override
            public void onSuccess(String response) {
                // The spinner is hidden as soon as any reply arrives, before the JSON is parsed.
                pb.setVisibility(View.INVISIBLE);

                try {
                    JSONObject outermostJsonObject = new JSONObject(response);

                    // This is read first, so a reply without "subscription" throws here and shows
                    // the unknown-error dialog before any field is filled.
                    JSONObject subscriptionJsonObject = outermostJsonObject.getJSONObject("subscription");

                    int totalOfSubscriptionAndDeposit = 0; //for converting into int first
                    int deposit = 0; //for converting into int first

                    // Without a "deposit" key, the deposit card is removed from the layout and the
                    // book number label is set to 2. The deposit stays 0 and adds nothing to the
                    // total.
                    if(!outermostJsonObject.has("deposit"))
                    {
                        depositCardView.setVisibility(View.GONE);
                        bookNumberTextview.setText("2");
                    }

                    else
                    {
                        JSONObject depositJsonObject = outermostJsonObject.getJSONObject("deposit");

                        depositNameTextView.setText(depositJsonObject.getString("name"));
                        depositPriceTextView.setText(depositJsonObject.getString("price"));

                        // Only the exact prefix "PKR " with one space is removed, so the remainder
                        // must be a plain integer.
                        deposit = Integer.parseInt(depositJsonObject.getString("price").replace("PKR ",""));
                        totalOfSubscriptionAndDeposit+=deposit;
                    }

                    //lets now get the subscription

                    rootRLInner.setVisibility(View.VISIBLE);

                    subscriptionNameTextView.setText(subscriptionJsonObject.getString("name"));

                    bookingTimeTextView.setText("Booking time "+subscriptionJsonObject.getString("daysValidFor")+" days");

                    // "paid" is compared as the string "1". When it matches, the total shows "PKR
                    // 0" and the price label shows "Paid", without adding the subscription price.
                    if(subscriptionJsonObject.getString("paid") .equals( "1"))
                    {
                        totalPriceTextView.setText("PKR 0");
                        subscriptionPriceTextView.setText("Paid");
                    }

                    else
                    {
                        subscriptionPriceTextView.setText(subscriptionJsonObject.getString("price"));

                        int subscriptionPrice = Integer.parseInt(subscriptionJsonObject.getString("price").replace("PKR ",""));

                        // The total was already seeded with the deposit above, so this gives
                        // deposit plus subscription, e.g. 1000 + 500 = 1500.
                        totalOfSubscriptionAndDeposit+=subscriptionPrice; //adding the subscription price to the totalOfSubscriptionAndDeposit

                        totalPriceTextView.setText("PKR "+totalOfSubscriptionAndDeposit); //setting the total to the price textview
                    }

                } catch (JSONException e) {
                    showUnknownError();
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String error)
            {
                // The spinner is hidden so the screen does not keep showing a load behind the
                // network-error dialog.
                pb.setVisibility(View.INVISIBLE);
                showNetWorkError();
            }
        };

    }


    /**
     * This pairs with hideLoadingLayout, which switches the visibility and the scale animation
     * back together.
     */
    private void showLoadingLayout()
    {
        loadingLayout.setVisibility(View.VISIBLE);
        scaleAnim.start();
    }

    private void hideLoadingLayout()
    {
        loadingLayout.setVisibility(View.INVISIBLE);
        // end() jumps the animator to its final value and stops it, rather than leaving it paused
        // partway through a scale.
        scaleAnim.end();
    }

    private void getBookDetails()
    {
        // Both null and the literal "null" mean an empty cart; "null" is the marker string that
        // remove and checkout write.
        if(bookID!=null &&!bookID.equals("null"))
        {
            // The network request and the database read below run concurrently, and each updates
            // only its own views when it finishes.
            getCartDetails();

            Thread th = new Thread()
            {
              @Override
                public void run()
              {
                  // The database read runs on this worker thread, and setData then posts the view
                  // updates to the UI thread.
                  Books book = MyApplicationClass.db.booksDAO().getSpecificBookFromID(bookID);
                  setData(book);
              }
            };

            th.start();
        }

        else {
            showEmptyCart();
        }

    }

    /**
     * This is called from the worker thread, so all view work is wrapped in runOnUiThread. book is
     * final so the Runnable can capture it.
     */
    private void setData(final Books book)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bookTitleTextView.setText(book.getTitle());
                bookAuthorTextView.setText(book.getAuthor());
                // Glide loads the cover into the image view asynchronously and ties the request to
                // this activity.
                Glide.with(CartActivity.this).load(book.getCoverImage()).into(bookCoverImageView);
            }
        });

    }


    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // This runs after super so that the closing activity slides down.
        overridePendingTransition(R.anim.fakeanim,R.anim.slide_down);
    }


    /**
     * Shown for malformed replies and for unrecognised "op" values.
     */
    private void showUnknownError()
    {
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

    /**
     * Shown from the onError callback of both requests.
     */
    private void showNetWorkError()
    {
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

    /**
     * Shown when checkout returns "ineligible".
     */
    private void showWhoopsMessage()
    {
        alertBox.setDialogType(true);
        alertBox.setDialogMessage(ErrorsAndMessages.ineligible);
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

    /**
     * Shown on a "success" checkout, just before the stored ID is cleared and the empty view
     * appears.
     */
    private void showSuccesfullyBookedMessage()
    {
        alertBox.setDialogType(true);
        alertBox.setDialogMessage(ErrorsAndMessages.bookingRequestSucces);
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
