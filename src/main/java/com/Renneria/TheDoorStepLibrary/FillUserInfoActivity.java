/*
 * Collects a user's name, email and three address lines, checks that the first five are not empty,
 * and posts them to the server URL read from remote config. The post also carries the Firebase
 * user id, the user's phone number and a messaging token. onCreate wires the fields, registers the
 * touch and keyboard-hide callbacks and starts the token fetch. A tap on the next button then runs
 * checkUserData, showLoading and uploadUserData in that order, and the server's "operation" reply
 * decides whether the screen shows a toast, shows an alert or closes. The keyboardHidden flag is
 * shared by onTouch and keyboardHidden() to decide when a keyboard-hide event should act as a back
 * press.
 */
package com.Renneria.TheDoorStepLibrary;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.Renneria.TheDoorStepLibrary.CustomViews.AlertBox;
import com.Renneria.TheDoorStepLibrary.Listeners.AlertBoxButtonListener;
import com.Renneria.TheDoorStepLibrary.Listeners.KeyboardHideListener;
import com.Renneria.TheDoorStepLibrary.Misc.Common_Util;
import com.Renneria.TheDoorStepLibrary.Misc.CustomEditText;
import com.Renneria.TheDoorStepLibrary.Misc.ErrorsAndMessages;
import com.Renneria.TheDoorStepLibrary.Misc.MyApplicationClass;
import com.Renneria.TheDoorStepLibrary.VolleyHelper.VolleyDownloadClass;
import com.Renneria.TheDoorStepLibrary.VolleyHelper.VolleyListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FillUserInfoActivity extends AppCompatActivity implements KeyboardHideListener, View.OnTouchListener {

    private CustomEditText firstNameEditText, lastNameEditText,emailAddressEditText,
            address1EditText,address2EditText,address3EditText;

    private RelativeLayout nextButtonRl;
    private AlertBox alertBox;
    private FrameLayout loadingLayout;
    private ImageView loadingImageView;
    private ObjectAnimator scaleAnim;
    private VolleyDownloadClass volleyDownloadClass;
    /**
     * Fields that must be non-empty before upload, checked in insertion order; address3 is left
     * out, so it may be blank.
     */
    private List<EditText> validationList = new ArrayList<>();
    private View emptyView;
    /**
     * Holds the "Redirect" extra, but it is only tested for null: any value makes the activity set
     * a result on save or back.
     */
    private String returnActivity;
    private Common_Util cu = new Common_Util();
    private FirebaseAuth mAuth;
    private RelativeLayout rootRl;
    /**
     * Starts true, goes false when a field is released after a touch, and goes back to true on the
     * next keyboard-hide event; a hide event that finds it already true closes the screen.
     */
    private boolean keyboardHidden = true;
    /**
     * Stays null until the asynchronous token task succeeds, so an upload sent before then puts
     * null under "FCM".
     */
    private String FCMtoken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_user_info);
        // ADJUST_PAN shifts the window instead of resizing it, and STATE_HIDDEN keeps the keyboard
        // closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        returnActivity = getIntent().getStringExtra("Redirect");

        alertBox = findViewById(R.id.custom_alert_box);

        firstNameEditText = findViewById(R.id.first_name_edittext);
        lastNameEditText = findViewById(R.id.last_name_edittext);
        emailAddressEditText = findViewById(R.id.email_edittext);
        address1EditText = findViewById(R.id.address1_edittext);
        address2EditText = findViewById(R.id.address2_edittext);
        address3EditText = findViewById(R.id.address3_edittext);

        emptyView = findViewById(R.id.empty_view);

        // All six fields share one touch handler, which returns false so the touch still reaches
        // the field.
        firstNameEditText.setOnTouchListener(this);
        lastNameEditText.setOnTouchListener(this);
        emailAddressEditText.setOnTouchListener(this);
        address1EditText.setOnTouchListener(this);
        address2EditText.setOnTouchListener(this);
        address3EditText.setOnTouchListener(this);

        // Each field reports keyboard-hide events to this activity through keyboardHidden().
        firstNameEditText.keyboardHideListener = this;
        lastNameEditText.keyboardHideListener = this;
        emailAddressEditText.keyboardHideListener = this;
        address1EditText.keyboardHideListener = this;
        address2EditText.keyboardHideListener = this;
        address3EditText.keyboardHideListener = this;


        rootRl = findViewById(R.id.root_rl);

        validationList.add(firstNameEditText);
        validationList.add(lastNameEditText);
        validationList.add(emailAddressEditText);
        validationList.add(address1EditText);
        validationList.add(address2EditText);


        nextButtonRl = findViewById(R.id.next_button_rl);

        loadingLayout = findViewById(R.id.loading_layout);
        loadingImageView = findViewById(R.id.loading_imageview);
        // Built once here and reused by showLoading and hideLoading.
        scaleAnim = cu.getLoadingScaleAnim(loadingImageView);

        mAuth = FirebaseAuth.getInstance();

        volleyDownloadClass = new VolleyDownloadClass(FillUserInfoActivity.this);

        // Started early so the token has time to arrive before the user submits, though nothing
        // waits for it.
        getFCMToken();
        setNextButtonListener();
    }

    private void setNextButtonListener(){
        nextButtonRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The press animation plays even when validation fails.
                v.startAnimation(MyApplicationClass.buttonClick70);
                // The loading overlay is shown only for valid input; every reply path in
                // uploadUserData hides it again.
                if (checkUserData()) {
                    showLoading();
                    uploadUserData();
                }
            }
        });
    }

    // Checks user has filled all the fields
    private boolean checkUserData() {
        // Stops at the first empty field, so the user sees one toast no matter how many fields are
        // blank.
        for (EditText editText: validationList){
            if (!isValid(editText)){
                // notify user that some info is incomplete
                cu.ToasterShort(this, ErrorsAndMessages.inforamtionIncomplete);
                return false;
            }
        }
        return true;
    }

    // Creates request data and initiates request to upload user data
    private void uploadUserData(){
        HashMap<String, String> params = new HashMap<>();
        params.put("op","AddUser");
        // UID and contact come from the signed-in Firebase user, not from the form.
        params.put("UID",mAuth.getUid());
        params.put("fName",firstNameEditText.getText().toString());
        params.put("lName",lastNameEditText.getText().toString());
        params.put("address1",address1EditText.getText().toString());
        params.put("address2",address2EditText.getText().toString());
        params.put("address3",address3EditText.getText().toString());
        params.put("contact",mAuth.getCurrentUser().getPhoneNumber());
        params.put("email",emailAddressEditText.getText().toString());
        params.put("FCM",FCMtoken);

        // A new download object replaces the one from onCreate, so the listener set below belongs
        // to this request alone.
        volleyDownloadClass = new VolleyDownloadClass(FillUserInfoActivity.this);
        volleyDownloadClass.doVolleyPostRequest(MyApplicationClass.remoteConfig.getString("UserURL"),params);
        volleyDownloadClass.volleyListener = new VolleyListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String operation = jsonObject.getString("operation");
                    // The reply must be JSON with an "operation" key. "EmailInUse" keeps the form
                    // open so the email can be changed, "Success" closes the screen, and any other
                    // value, a missing key or unparsable text shows the unknown-error alert.
                    if (operation.equals("EmailInUse")){
                        cu.ToasterShort(FillUserInfoActivity.this,ErrorsAndMessages.emailAlreadyInUse);
                    } else if (operation.equals("Success")){
                        // User info successfully saved
                        if (returnActivity != null){
                            // A result is set only when the screen was opened with a Redirect
                            // extra; true here distinguishes a save from the false sent by
                            // onBackPressed.
                            Intent resultIntent = new Intent();
                            resultIntent.putExtra("userInfoFilled",true);
                            setResult(RESULT_OK,resultIntent);
                        }
                        overridePendingTransition(R.anim.fakeanim,R.anim.slide_down);
                        finish();
                    } else {
                        // Unknown error
                        showUnknownError();
                    }
                } catch (JSONException e) {
                    // Unknown error
                    showUnknownError();
                }
                // Runs after every branch, so the overlay is cleared when the screen stays open
                // after an email conflict or an error.
                hideLoading();
            }

            @Override
            public void onError(String errorMessage) {
                // User connectivity issue
                hideLoading();
                showNetWorkError();
            }
        };
    }

    // Checks if the EditText field is not empty
    private boolean isValid(EditText editText){
        // No trimming is done, so a field holding only " " has length 1 and counts as filled.
        return (editText.getText() != null) && !editText.getText().toString().isEmpty();
    }

    // Gets FCM token
    private void getFCMToken(){
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        // On failure the token stays null and no retry is made.
                        if (task.isSuccessful()) {
                            // Get new Instance ID token
                            FCMtoken = task.getResult().getToken();
                        }
                    }
                });
    }

    // Displays loading
    private void showLoading(){
        loadingLayout.setVisibility(View.VISIBLE);
        scaleAnim.start();
    }

    // Hides loading
    private void hideLoading(){
        // INVISIBLE keeps the layout's space; end() moves the animation to its final value.
        loadingLayout.setVisibility(View.INVISIBLE);
        scaleAnim.end();
    }

    // Sends the result back and closes the activity
    @Override
    public void onBackPressed() {
        // Back also reports RESULT_OK, so callers must read userInfoFilled, false here, rather
        // than the result code to know whether info was saved.
        if (returnActivity != null){
            Intent resultIntent = new Intent();
            resultIntent.putExtra("userInfoFilled",false);
            setResult(RESULT_OK,resultIntent);
        }
        super.onBackPressed();
        overridePendingTransition(R.anim.fakeanim,R.anim.slide_down);
    }

    // Called when the keyboard is hidden; goes back if it was already hidden
    @Override
    public void keyboardHidden() {
        // Example: a tap releases on a field (flag false, empty view shown), then a hide event
        // hides the view and sets the flag true; a second hide event with no touch in between
        // calls onBackPressed.
        if (keyboardHidden){
            onBackPressed();
            return;
        }
        emptyView.setVisibility(View.GONE);
        keyboardHidden = true;
    }

    // Marks the keyboard as shown on touch release and shows the empty view
    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {

        // Only the release flips the flag, but every touch action shows the empty view below.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP){
            keyboardHidden = false;
        }

        emptyView.setVisibility(View.VISIBLE);

        return false;
    }

    // Shows a alert box to notify user about some unknown error
    private void showUnknownError(){
        // Only the centre OK button does anything, and it closes the dialog; the listener is
        // replaced on each call.
        alertBox.setDialogType(true);
        alertBox.setDialogMessage(ErrorsAndMessages.unknownError);
        alertBox.showDialog();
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

    // Shows a alert box to notify user about network connectivity issues
    private void showNetWorkError(){
        // Same single-button handling as showUnknownError, with the network message.
        alertBox.setDialogType(true);
        alertBox.setDialogMessage(ErrorsAndMessages.networkError);
        alertBox.showDialog();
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
