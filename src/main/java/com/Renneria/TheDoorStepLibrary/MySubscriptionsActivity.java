/*
 * Shows the signed-in user's current subscription and history from the server, lists the packages
 * on offer, and runs the subscribe and cancel flows. onCreate binds the views and calls
 * getSubscriptionData, whose reply fills the current card and history (only for a signed-in user)
 * and then the horizontal package list. Subscribing starts at askConfirmSubscribe and goes to
 * checkIfLoggedIn, then either to the login screen (resumed later through onNewIntent) or to
 * checkIfInfoFilled. That either opens the info form, whose result comes back in onActivityResult,
 * or calls subscribeToPackage. Every request goes through the volleyDownloadClass field, whose
 * single volleyListener is replaced per request, and every dialog shares one AlertBox whose button
 * listener is likewise replaced each time one is shown.
 */
package com.Renneria.TheDoorStepLibrary;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Renneria.TheDoorStepLibrary.Adaptors.PackagesAdaptor;
import com.Renneria.TheDoorStepLibrary.Adaptors.PreviousSubscriptionsAdaptor;
import com.Renneria.TheDoorStepLibrary.CustomViews.AlertBox;
import com.Renneria.TheDoorStepLibrary.Listeners.AlertBoxButtonListener;
import com.Renneria.TheDoorStepLibrary.Login.LoginActivity;
import com.Renneria.TheDoorStepLibrary.Misc.Common_Util;
import com.Renneria.TheDoorStepLibrary.Misc.ErrorsAndMessages;
import com.Renneria.TheDoorStepLibrary.Misc.MyApplicationClass;
import com.Renneria.TheDoorStepLibrary.Misc.SnapHelperOneByOne;
import com.Renneria.TheDoorStepLibrary.Objects.PackageObject;
import com.Renneria.TheDoorStepLibrary.Objects.PreviousSubscriptionsObject;
import com.Renneria.TheDoorStepLibrary.VolleyHelper.VolleyDownloadClass;
import com.Renneria.TheDoorStepLibrary.VolleyHelper.VolleyListener;
import com.google.firebase.auth.FirebaseAuth;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySubscriptionsActivity extends AppCompatActivity {

    private Common_Util cu;
    private ObjectAnimator scaleAnim;
    private ArrayList<PackageObject> packageObjects;
    private ArrayList<PreviousSubscriptionsObject> previousSubscriptionsObjects;
    private PackagesAdaptor packagesAdaptor;
    private PreviousSubscriptionsAdaptor previousSubscriptionsAdaptor;
    /**
     * activePackageID stays null unless the current subscription has active equal to "1";
     * activeSubscriptionID is what cancelling sends; currentSelectedPackageID is set by
     * checkIfLoggedIn and read by subscribeToPackage, possibly after a detour through login or the
     * info form.
     */
    private String activePackageID,activeSubscriptionID,currentSelectedPackageID;
    private FirebaseAuth mAuth;
    private VolleyDownloadClass volleyDownloadClass;
    private FrameLayout loadingLayout;
    private ProgressBar pb;
    /**
     * Request code that lets onActivityResult recognise the reply from FillUserInfoActivity.
     */
    private final int fillInfoRequestCode=13;
    private RecyclerView rvPackages,rvPreviousSubscriptions;
    private AlertBox alertBox;
    /**
     * Null when this screen was opened without a Redirect extra; then back press sets no result
     * and a successful subscribe restarts this screen instead of returning.
     */
    private String redirectActivity;
    private RelativeLayout rootInnerRl,cancelButtonRl;
    private TextView previousSubscriptionsTextView,subscriptionTitleTextView,
            subscriptionDateTextView,paidStatusTextView;
    private RelativeLayout paidStatusRl;
    private ImageView loadingImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_subscriptions);

        //set the status bar color to our accent colour
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window w = getWindow();
            w.setStatusBarColor(ContextCompat.getColor(this,R.color.colorAccent));
        }

        //get the extra of the redirect..used to return a result to the activity that opened this one
        alertBox=findViewById(R.id.custom_alert_box);
        redirectActivity=getIntent().getStringExtra("Redirect");
        packageObjects=new ArrayList<>();
        previousSubscriptionsObjects=new ArrayList<>();
        mAuth=FirebaseAuth.getInstance();
        pb=findViewById(R.id.pb);
        volleyDownloadClass=new VolleyDownloadClass(this);
        rvPackages=findViewById(R.id.rv_pacakages);
        rvPreviousSubscriptions=findViewById(R.id.rv_previous_subscriptions);
        rootInnerRl=findViewById(R.id.root_inner_rl);
        previousSubscriptionsTextView=findViewById(R.id.previous_subscriptions_textview);
        loadingLayout=findViewById(R.id.loading_layout);
        loadingImageView=findViewById(R.id.loading_imageview);
        cu=new Common_Util();
        scaleAnim=cu.getLoadingScaleAnim(loadingImageView);
        subscriptionTitleTextView=findViewById(R.id.subscription_title_textview);
        subscriptionDateTextView=findViewById(R.id.subscription_date_textview);
        cancelButtonRl=findViewById(R.id.cancel_subscription_rl_button);
        paidStatusTextView=findViewById(R.id.paid_status);
        paidStatusRl=findViewById(R.id.paid_status_rl);
        // Called last, once every view field is bound, because the reply callback writes to those
        // views.
        getSubscriptionData();
    }

    private void getSubscriptionData(){
        //get the subscription details from the server
        HashMap<String,String> params =new HashMap<>();
        // UID is sent only for a signed-in user; without it the reply is still parsed for
        // packages, but the card and history are skipped in onSuccess.
        params.put("op","getPackages");
        if(mAuth.getCurrentUser()!=null){
            params.put("UID",mAuth.getUid());
        }
        volleyDownloadClass.doVolleyPostRequest(MyApplicationClass.remoteConfig.getString("SubscriptionURL"),params);
        // The callback is attached to the shared helper after the request is queued, and any later
        // request replaces it.
        volleyDownloadClass.volleyListener=new VolleyListener() {
            @Override
            public void onSuccess(String result) {
                Log.i("EE152",result);
                pb.setVisibility(View.INVISIBLE);
                rootInnerRl.setVisibility(View.VISIBLE);
                try{
                    pb.setVisibility(View.INVISIBLE);
                    rootInnerRl.setVisibility(View.VISIBLE);
                    JSONObject jsonObject=new JSONObject(result);
                    if(mAuth.getCurrentUser()!=null){
                        // The current subscription must be read before setPackages, since
                        // setPackages hands activePackageID to PackagesAdaptor. A JSONException
                        // from the history skips the package list and shows the unknown-error
                        // dialog.
                        setCurrentSubscriptionIfAvailable(jsonObject);
                        setSubscriptionHistory(jsonObject);
                    }
                    setPackages(jsonObject);
                }
                catch (JSONException e){
                    showUnknownError();
                }
            }
            @Override
            public void onError(String error) {
                // On failure the content stays hidden, so the error dialog is all the user sees.
                rootInnerRl.setVisibility(View.INVISIBLE);
                pb.setVisibility(View.INVISIBLE);
                showNetWorkError();
            }
        };
    }

    private void setCurrentSubscriptionIfAvailable(JSONObject jsonObject) throws JSONException{
        //a user might have active subscription..get it
        if(!jsonObject.getString("subscription").equals("none")){
            try{
                jsonObject=jsonObject.getJSONObject("subscription");
                // The cancel button acts on this subscription, so its ID is always kept. The
                // package ID is set only when active is "1". Otherwise it stays null, and the card
                // still shows the name, date and paid state.
                activeSubscriptionID=jsonObject.getString("SUBID");
                if(jsonObject.getString("active").equals("1")){
                    activePackageID=jsonObject.getString("ID");
                }
                subscriptionTitleTextView.setText(jsonObject.getString("name"));
                subscriptionDateTextView.setVisibility(View.VISIBLE);
                subscriptionDateTextView.setText(getFormattedDateText(jsonObject.getLong("dateSubscribed")));
                paidStatusRl.setVisibility(View.VISIBLE);
                // Only the string "1" counts as paid here; "0" or any other value shows Unpaid.
                if(jsonObject.getString("paid").equals("1")){
                    paidStatusTextView.setText("Paid");
                }
                else{
                    paidStatusTextView.setText("Unpaid");
                }
                cancelButtonRl.setVisibility(View.VISIBLE);
                // Cancelling asks for confirmation first; only the right-hand button goes on to
                // unSubscribeToPackage, the left one just closes the dialog.
                cancelButtonRl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.startAnimation(MyApplicationClass.buttonClick70);
                        alertBox.setDialogType(false);
                        alertBox.setDialogMessage(ErrorsAndMessages.cancelSub);
                        alertBox.showDialog();
                        alertBox.alertBoxButtonListener=new AlertBoxButtonListener() {
                            @Override
                            public void cancelButtonLeftClick() {
                                alertBox.hideDialog();
                            }

                            @Override
                            public void okButtonRightClick() {
                                alertBox.hideDialog();
                                unSubscribeToPackage();
                            }

                            @Override
                            public void okButtonCentreClick() {

                            }
                        };
                    }
                });


            }
            catch (JSONException e){
                showUnknownError();
            }
        }
    }

    /**
     * Builds text of the form "Subscribed " followed by the month name, day and year, using the
     * device's default locale and time zone. Shared by the current card and each history row.
     */
    private String getFormattedDateText(long dateSubscribedSeconds){
        //the server sends the date in seconds
        String dateText="Subscribed ";
        SimpleDateFormat sdf=new SimpleDateFormat("MMMM d, yyyy");
        // Multiplying by 1000 gives the milliseconds Date expects, so 86400 becomes 86400000; the
        // product is computed in long arithmetic, so large second counts do not wrap.
        Date date = new Date(dateSubscribedSeconds*1000);
        dateText+=sdf.format(date);
        return dateText;
    }

    /**
     * Reached from checkIfInfoFilled or onActivityResult, both of which leave the loading overlay
     * shown; this method's callbacks are what hide it. It relies on currentSelectedPackageID
     * having been set by checkIfLoggedIn.
     */
    public void subscribeToPackage(){
        //subscribe the user to the selected package
        alertBox.hideDialog();
        HashMap<String,String> params =new HashMap<>();
        params.put("op","subscribe");
        params.put("UID",mAuth.getUid());
        params.put("Package",currentSelectedPackageID);
        volleyDownloadClass.doVolleyPostRequest(MyApplicationClass.remoteConfig.getString("SubscriptionURL"),params);
        volleyDownloadClass.volleyListener=new VolleyListener() {
            @Override
            public void onSuccess(String result) {
                Log.i("PAPAPAPA",result);
                hideLoadingLayout();
                try{
                    JSONObject jsonObject=new JSONObject(result);
                    // subState is read as a string with three outcomes: "true" shows success,
                    // "alreadysubscribed" shows that message, and any other value shows the
                    // unknown error.
                    if(jsonObject.getString("subState").equals("true")){
                        showSuccesfullySubscribedMessage();
                    }
                    else if(jsonObject.getString("subState").equals("alreadysubscribed")){
                        showAlreadySubscribedMessage();
                    }
                    else{
                        showUnknownError();
                    }
                }
                catch (JSONException e){
                    showUnknownError();
                }
            }

            @Override
            public void onError(String error) {
                showNetWorkError();
                hideLoadingLayout();
            }
        };
    }

    /**
     * Single-button dialog: only the centre callback acts, closing the dialog. Setting the
     * listener replaces whichever one the previous dialog installed.
     */
    private void showUnknownError(){
        //An unknown error has occurred
        alertBox.setDialogType(true);
        alertBox.setDialogMessage(ErrorsAndMessages.unknownError);
        alertBox.showDialog();
        alertBox.alertBoxButtonListener=new AlertBoxButtonListener() {
            @Override
            public void cancelButtonLeftClick() {

            }

            @Override
            public void okButtonRightClick() {

            }

            @Override
            public void okButtonCentreClick() {
                alertBox.hideDialog();
            }
        };
    }

    /**
     * Same single-button pattern as showUnknownError, with the network message; callers hide the
     * overlay or content themselves.
     */
    private void showNetWorkError(){
        //An network error occured probably due to network problem
        alertBox.setDialogType(true);
        alertBox.setDialogMessage(ErrorsAndMessages.networkError);
        alertBox.showDialog();
        alertBox.alertBoxButtonListener=new AlertBoxButtonListener() {
            @Override
            public void cancelButtonLeftClick() {

            }

            @Override
            public void okButtonRightClick() {

            }

            @Override
            public void okButtonCentreClick() {
                alertBox.hideDialog();
            }
        };
    }

    /**
     * Entry point of the subscribe flow for packageID: the right-hand button continues to
     * checkIfLoggedIn, while the left one only closes the dialog.
     */
    public void askConfirmSubscribe(final String packageID){
        //ask user to confirm subscribe
        alertBox.setDialogType(false);
        alertBox.setDialogMessage(ErrorsAndMessages.subscribeConfirm);
        alertBox.showDialog();
        alertBox.alertBoxButtonListener=new AlertBoxButtonListener() {
            @Override
            public void cancelButtonLeftClick() {
                alertBox.hideDialog();
            }

            @Override
            public void okButtonRightClick() {
                alertBox.hideDialog();
                checkIfLoggedIn(packageID);
            }

            @Override
            public void okButtonCentreClick() {

            }
        };
    }

    /**
     * Sends activeSubscriptionID, the SUBID stored by setCurrentSubscriptionIfAvailable; the
     * cancel button leading here is made visible only after that ID is stored.
     */
    private void unSubscribeToPackage(){
        //cancel active subscription
        showLoadingLayout();
        HashMap<String,String> params =new HashMap<>();
        params.put("op","cancelSub");
        params.put("UID",mAuth.getUid());
        params.put("sub",activeSubscriptionID);
        volleyDownloadClass.doVolleyPostRequest(MyApplicationClass.remoteConfig.getString("SubscriptionURL"),params);
        volleyDownloadClass.volleyListener=new VolleyListener() {
            @Override
            public void onSuccess(String result) {
                hideLoadingLayout();
                try{
                    Log.i("AALfO",result+"PP"+activeSubscriptionID);
                    JSONObject jsonObject=new JSONObject(result);
                    // Unlike subscribe, subState is read as a boolean here; a missing key or a
                    // value that cannot be read as a boolean throws and ends in the unknown-error
                    // branch.
                    if(jsonObject.getBoolean("subState")){
                        showSuccesfullyUnSubscribedMessage();
                    }
                    else{
                        showUnknownError();
                    }
                }
                catch (JSONException e){
                    showUnknownError();
                }
            }

            @Override
            public void onError(String error) {
                showNetWorkError();
                hideLoadingLayout();
            }
        };
    }

    /**
     * Shows the full-screen overlay and starts the scale animation built by Common_Util in
     * onCreate.
     */
    private void showLoadingLayout(){
        loadingLayout.setVisibility(View.VISIBLE);
        scaleAnim.start();
    }

    private void hideLoadingLayout(){
        loadingLayout.setVisibility(View.INVISIBLE);
        // end() jumps the animator to its final value and stops it, so the image is not left
        // mid-scale.
        scaleAnim.end();
    }

    private void setPackages(JSONObject jsonObject) throws JSONException{
        // Each entry becomes a PackageObject with display text built from its fields; for example
        // daysValidFor "30", maxBooksLimit "2" and price "99" give "Valid for 30 days", "Borrow 2
        // at a time" and "Just for 99". A missing key throws before the adapter is set.
        JSONArray jsonArray=jsonObject.getJSONArray("packages");
        for(int i=0;i<jsonArray.length();i++){
            JSONObject singlePack=jsonArray.getJSONObject(i);
            final PackageObject packageObject=new PackageObject();
            packageObject.setID(singlePack.getString("ID"));
            packageObject.setName(singlePack.getString("name"));
            packageObject.setValidity("Valid for "+singlePack.getString("daysValidFor")+" days");
            packageObject.setBorrowInfo("Borrow "+singlePack.getString("maxBooksLimit")+" at a time");
            packageObject.setPrice("Just for "+singlePack.getString("price"));
            packageObjects.add(packageObject);
        }
        // Horizontal list with SnapHelperOneByOne attached; the adapter receives this activity and
        // activePackageID, which is null when nothing is active.
        rvPackages.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        SnapHelperOneByOne snapHelper = new SnapHelperOneByOne();
        snapHelper.attachToRecyclerView(rvPackages);
        packagesAdaptor=new PackagesAdaptor(packageObjects,MySubscriptionsActivity.this,activePackageID);
        rvPackages.setAdapter(packagesAdaptor);
    }

    private void setSubscriptionHistory(JSONObject jsonObject) throws JSONException{
        // Statuses come from testing for "0": active "0" gives Cancelled and any other value
        // Expired; paid "0" gives Unpaid and any other value Paid, so a paid value of "2" reads
        // Paid here but Unpaid on the current card.
        JSONArray jsonArray=jsonObject.getJSONArray("history");
        for(int i=0;i<jsonArray.length();i++){
            JSONObject singlePack=jsonArray.getJSONObject(i);
            final PreviousSubscriptionsObject subscription=new PreviousSubscriptionsObject();
            subscription.setName(singlePack.getString("name"));
            subscription.setDate(getFormattedDateText(singlePack.getLong("dateSubscribed")));
            if(singlePack.getString("active").equals("0")){
                subscription.setCancelledOrExpiredStatus("Cancelled");
            }
            else{
                subscription.setCancelledOrExpiredStatus("Expired");
            }
            if(singlePack.getString("paid").equals("0")){
                subscription.setPaidStatus("Unpaid");
            }
            else{
                subscription.setPaidStatus("Paid");
            }
            previousSubscriptionsObjects.add(subscription);
        }
        // The header appears whenever there is an entry.
        if(previousSubscriptionsObjects.size()>0){
            previousSubscriptionsTextView.setVisibility(View.VISIBLE);
        }
        // The adapter is set even when the history is empty, in which case the header stays
        // hidden.
        rvPreviousSubscriptions.setLayoutManager(new LinearLayoutManager(this));
        previousSubscriptionsAdaptor=new PreviousSubscriptionsAdaptor(previousSubscriptionsObjects);
        rvPreviousSubscriptions.setAdapter(previousSubscriptionsAdaptor);
    }

    /**
     * Stores the chosen package for subscribeToPackage, then branches on sign-in state. Also
     * called from the right-hand button of askConfirmSubscribe.
     */
    public void checkIfLoggedIn(String ID){
        currentSelectedPackageID=ID;
        if(mAuth.getCurrentUser()==null){
            showLoginScreen();
        }
        else{
            checkIfInfoFilled();
        }
    }

    /**
     * Passes a Redirect extra naming this screen; the subscribe flow resumes in onNewIntent only
     * if a later intent carries loggedInNow equal to "yes".
     */
    private void showLoginScreen(){
        Intent intent=new Intent(this,LoginActivity.class);
        intent.putExtra("Redirect","MySubscriptionActivity");
        startActivity(intent);
        //open the login activity with the slide up animation
        overridePendingTransition(R.anim.slide_up,R.anim.fakeanim);
    }

    /**
     * If the reply has a "user" key the info form opens and the overlay stays up until
     * onActivityResult; otherwise it subscribes at once. Here the overlay is hidden only on error
     * paths.
     */
    private void checkIfInfoFilled(){
        //check if user has filled extra info
        showLoadingLayout();
        HashMap<String,String> params =new HashMap<>();
        params.put("op","info");
        params.put("UID",mAuth.getUid());
        // A new helper replaces the shared field, so later requests such as subscribeToPackage's
        // go through this instance.
        volleyDownloadClass=new VolleyDownloadClass(this);
        volleyDownloadClass.doVolleyPostRequest(MyApplicationClass.remoteConfig.getString("UserURL"),params);
        volleyDownloadClass.volleyListener=new VolleyListener() {
            @Override
            public void onSuccess(String result) {
                try{
                    JSONObject jsonObject=new JSONObject(result);
                    if(jsonObject.has("user")){
                        showFillInfoScreen();
                    }
                    else{
                        subscribeToPackage();
                    }
                }
                catch (JSONException e){
                    hideLoadingLayout();
                    showUnknownError();
                }
            }

            @Override
            public void onError(String error) {
                showNetWorkError();
                hideLoadingLayout();
            }
        };
    }

    /**
     * Started for a result under fillInfoRequestCode so onActivityResult can continue the
     * subscribe flow.
     */
    private void showFillInfoScreen(){
        Intent intent=new Intent(this,FillUserInfoActivity.class);
        intent.putExtra("Redirect","MySubscriptionActivity");
        startActivityForResult(intent,fillInfoRequestCode);
        overridePendingTransition(R.anim.slide_up,R.anim.fakeanim);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==fillInfoRequestCode){
            // userInfoFilled true continues with currentSelectedPackageID; false or absent only
            // removes the overlay left by checkIfInfoFilled.
            boolean result=data.getBooleanExtra("userInfoFilled",false);
            if(result){
                subscribeToPackage();
            }
            else{
                hideLoadingLayout();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newest intent, which the restarts in the message
        // dialogs also reuse. The null check short-circuits, so the equals call never runs on a
        // missing extra.
        setIntent(intent);
        if (getIntent().getStringExtra("loggedInNow") != null && getIntent().getStringExtra("loggedInNow").equals("yes")) {
            checkIfInfoFilled();
        }
    }

    @Override
    public void onBackPressed() {
        // A result is set only when a Redirect was passed, telling the caller no subscription was
        // made; the slide-down transition pairs with the slide-up used when screens are opened
        // from here.
        if(redirectActivity!=null){
            Intent output=new Intent();
            output.putExtra("subscribed",false);
            setResult(RESULT_OK,output);
        }
        super.onBackPressed();
        overridePendingTransition(R.anim.fakeanim,R.anim.slide_down);
    }

    /**
     * With Redirect equal to "openBookActivity" a success returns subscribed=true to the caller
     * and closes; otherwise the screen restarts to reload its data.
     */
    private void showSuccesfullySubscribedMessage(){
        //subscription has been successful..
        alertBox.setDialogType(true);
        alertBox.setDialogMessage(ErrorsAndMessages.subsuccess);
        alertBox.showDialog();
        alertBox.alertBoxButtonListener=new AlertBoxButtonListener() {
            @Override
            public void cancelButtonLeftClick() {

            }

            @Override
            public void okButtonRightClick() {

            }

            @Override
            public void okButtonCentreClick() {
                alertBox.hideDialog();
                if(redirectActivity!=null && redirectActivity.equals("openBookActivity")){
                    Intent output=new Intent();
                    output.putExtra("subscribed",true);
                    setResult(RESULT_OK,output);
                    finish();
                    overridePendingTransition(R.anim.fakeanim,R.anim.slide_down);
                }
                else{
                    // Restart: finishing and then starting the same intent builds a new instance
                    // that reruns onCreate and getSubscriptionData, and the zero transitions on
                    // both sides hide the swap.
                    finish();
                    //finish the current activity without any animation
                    overridePendingTransition(0, 0);
                    MySubscriptionsActivity.this.startActivity(MySubscriptionsActivity.this.getIntent());
                    //this will bring up a fresh new MySubscriptionActivity
                    overridePendingTransition(0, 0);
                }
            }
        };
    }

    /**
     * Always restarts, whatever Redirect holds, and sets no result before finishing.
     */
    private void showAlreadySubscribedMessage(){
        //the user is already subscribed to this package
        alertBox.setDialogType(true);
        alertBox.setDialogMessage(ErrorsAndMessages.alreadysubscibed);
        alertBox.showDialog();
        alertBox.alertBoxButtonListener=new AlertBoxButtonListener() {
            @Override
            public void cancelButtonLeftClick() {

            }

            @Override
            public void okButtonRightClick() {

            }

            @Override
            public void okButtonCentreClick() {
                alertBox.hideDialog();
                finish();
                overridePendingTransition(0, 0);
                MySubscriptionsActivity.this.startActivity(MySubscriptionsActivity.this.getIntent());
                //this will bring up a fresh new MySubscriptionActivity
                overridePendingTransition(0, 0);
            }
        };
    }

    /**
     * Restarts so the card and history are fetched again after cancelling; as with
     * already-subscribed, no result is set for a Redirect caller.
     */
    private void showSuccesfullyUnSubscribedMessage(){
        //unsubscription has been successful..restart the activity to reflect changes
        alertBox.setDialogType(true);
        alertBox.setDialogMessage(ErrorsAndMessages.unSubSuccess);
        alertBox.showDialog();
        alertBox.alertBoxButtonListener=new AlertBoxButtonListener() {
            @Override
            public void cancelButtonLeftClick() {

            }

            @Override
            public void okButtonRightClick() {

            }

            @Override
            public void okButtonCentreClick() {
                alertBox.hideDialog();
                finish();
                overridePendingTransition(0, 0);
                MySubscriptionsActivity.this.startActivity(MySubscriptionsActivity.this.getIntent());
                //this will bring up a fresh new MySubscriptionActivity
                overridePendingTransition(0, 0);
            }
        };
    }

}
