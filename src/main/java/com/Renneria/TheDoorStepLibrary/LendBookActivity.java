/*
 * Lets a user request a book by title and author through a chain of checks started by the button.
 * A signed-in user triggers a server call with op "info"; a reply containing a "user" key opens
 * FillUserInfoActivity for a result, and any other reply calls uploadData, which posts to the
 * "lendBookUrl" address. A user who is not signed in is sent to LoginActivity, and the chain
 * resumes in onNewIntent when an intent with "loggedInNow" set to "yes" arrives. A successful
 * upload returns to MainActivity after 500 ms. While requests run, the loading layout replaces the
 * scroll view.
 */
package com.Renneria.TheDoorStepLibrary;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.Renneria.TheDoorStepLibrary.CustomViews.AlertBox;
import com.Renneria.TheDoorStepLibrary.Listeners.AlertBoxButtonListener;
import com.Renneria.TheDoorStepLibrary.Login.LoginActivity;
import com.Renneria.TheDoorStepLibrary.Misc.ErrorsAndMessages;
import com.Renneria.TheDoorStepLibrary.Misc.MyApplicationClass;
import com.Renneria.TheDoorStepLibrary.VolleyHelper.VolleyDownloadClass;
import com.Renneria.TheDoorStepLibrary.VolleyHelper.VolleyListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import org.json.JSONException;
import org.json.JSONObject;

public class LendBookActivity extends AppCompatActivity {

    private ScrollView scrollView;
    private Button button;

    private AlertBox alertBox;
    private RelativeLayout loadingLayout;

    private EditText bookTitle,authorName;
    private VolleyDownloadClass volleyDownloadClass;
    private FirebaseAuth mAuth;

    /**
     * Matched in onActivityResult to recognise the return from FillUserInfoActivity.
     */
    private final int fillInfoRequestCode = 13;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lend_book);

        scrollView = findViewById(R.id.lendBookScrollView);
        button = findViewById(R.id.lendBookButton);

        alertBox = findViewById(R.id.custom_alert_box);
        loadingLayout = findViewById(R.id.lendBookLoadingLayout);

        bookTitle = findViewById(R.id.lendBookTitleEdiText);
        authorName = findViewById(R.id.lendBookAuthorEdiText);

        volleyDownloadClass = new VolleyDownloadClass(this);
        mAuth = FirebaseAuth.getInstance();

        setKeyboardListener();

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateForm()){
                    checkIfLoggedIn();
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent() would still return the intent that first launched the
        // activity, and the check below would miss "loggedInNow".
        setIntent(intent);
        // The null check guards against an intent that lacks the extra.
        if (getIntent().getStringExtra("loggedInNow") != null && getIntent().getStringExtra("loggedInNow").equals("yes")){
            checkIfInfoFilled();
        }
    }

    // Upload the data to the server
    private void uploadData(){
        showLoadingLayout();

        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

        // The URL is read when each upload is made, not cached.
        String url = remoteConfig.getString("lendBookUrl");

        HashMap<String, String> params = new HashMap<>();
        params.put("bookName",bookTitle.getText().toString());
        params.put("author",authorName.getText().toString());

        // userID is sent only when a Firebase user is signed in.
        if (mAuth.getCurrentUser() != null){
            params.put("userID",mAuth.getUid());
        }

        volleyDownloadClass.doVolleyPostRequest(url,params);
        volleyDownloadClass.volleyListener = new VolleyListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String serverReponse = jsonObject.getString("status");
                    // Only an exact "success" status counts; any other status or unparsable reply
                    // shows the unknown-error alert.
                    if (serverReponse.equals("success")){
                        Toast.makeText(LendBookActivity.this,"Request sent successfully!",Toast.LENGTH_SHORT).show();
                        // hideLoadingLayout below runs at once, so the form is visible again
                        // during the 500 ms before the screen closes.
                        closeActivityAfterDelay();
                    } else {
                        showUnknownError();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showUnknownError();
                }

                hideLoadingLayout();
            }

            @Override
            public void onError(String errorMessage) {
                hideLoadingLayout();
                showNetWorkError();
            }
        };

    }

    // Closes activity after 500ms delay
    private void closeActivityAfterDelay(){
        // The no-argument Handler binds to the calling thread's looper, here the main thread, so
        // the Runnable can start activities.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(LendBookActivity.this, MainActivity.class));
                overridePendingTransition(R.anim.fakeanim,R.anim.slide_down);
                finish();
            }
        },500);
    }

    // Show Loading
    private void showLoadingLayout(){
        loadingLayout.setVisibility(View.VISIBLE);
        // The form is hidden while a request is running.
        scrollView.setVisibility(View.GONE);
    }

    // Hide Loading
    private void hideLoadingLayout(){
        loadingLayout.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
    }

    // Validates the book title and author name
    private boolean validateForm(){

        boolean validated = true;

        // Both fields are checked on every call, so both errors can show together; setting null
        // clears an earlier error. Only an exact empty string fails, so text made of spaces
        // passes.
        if (bookTitle.getText().toString().equals("")) {
            bookTitle.setError("Please enter book title!");
            validated = false;
        }
        else {
            bookTitle.setError(null);
        }

        if (authorName.getText().toString().equals("")){
            authorName.setError("Please enter author name!");
            validated = false;
        }
        else {
            authorName.setError(null);
        }

        return validated;
    }

    // Start redirection to login activity if user is not logged in
    private void checkIfLoggedIn(){

//        checking if user is logged in
        if (mAuth.getCurrentUser() == null) {
            // Stops here; checkIfInfoFilled is not called until onNewIntent brings "loggedInNow".
            showLoginScreen();
            return;
        }

//        checking if user information is filled
        checkIfInfoFilled();
    }

    // Redirects user to the Login Screen
    private void showLoginScreen(){
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("Redirect","lendBookActivity");
        startActivity(intent);
        // The new screen slides up while this one stays in place.
        overridePendingTransition(R.anim.slide_up,R.anim.fakeanim);
    }

    // Checks if user info is filled
    private void checkIfInfoFilled(){
        // The loading layout stays up through the upload step and is cleared by the error paths,
        // by uploadData, or by onActivityResult.
        showLoadingLayout();

        HashMap<String, String> params = new HashMap<>();
        params.put("op", "info");
        params.put("UID", mAuth.getUid());

        // This new instance stays in the field, so uploadData reuses it and replaces its listener.
        volleyDownloadClass = new VolleyDownloadClass(this);
        volleyDownloadClass.doVolleyPostRequest(MyApplicationClass.remoteConfig.getString("UserURL"), params);
        volleyDownloadClass.volleyListener = new VolleyListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only the presence of the "user" key is tested; its value is not read.
                    if (jsonObject.has("user")) {
                        showFillInfoScreen();
                    } else {
                        uploadData();
                    }
                } catch (JSONException e) {
                    // The success branch leaves loading visible because the next step either opens
                    // another screen or starts the upload.
                    hideLoadingLayout();
                    showUnknownError();
                }
            }

            @Override
            public void onError(String errorMessage) {
                hideLoadingLayout();
                showNetWorkError();
            }
        };
    }

    // Redirects user to FillUserInfo Activity to get the user info
    private void showFillInfoScreen(){
        Intent intent = new Intent(this, FillUserInfoActivity.class);
        intent.putExtra("Redirect","lendBookActivity");
        // Started for a result so that onActivityResult can clear the loading layout when the user
        // returns.
        startActivityForResult(intent,fillInfoRequestCode);
        overridePendingTransition(R.anim.slide_up,R.anim.fakeanim);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode and the userInfoFilled extra are not read, and the upload is not restarted
        // here; the user must press the button again.
        if (requestCode == fillInfoRequestCode){
            hideLoadingLayout();
        }
    }

    // Handles the keyboard hide and show events
    private void setKeyboardListener(){
        //Scroll when keyboard is visible
        KeyboardVisibilityEvent.setEventListener(this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                // Only the keyboard opening causes a scroll; closing it does nothing.
                if (isOpen){
                    scrollToBottom();
                }
            }
        });
    }

    // Scrolls to bottom
    private void scrollToBottom(){
        // Posting defers the scroll until after the pending layout pass. ScrollView clamps the
        // target, so passing getBottom() reaches the end of the content.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, scrollView.getBottom());
            }
        });
    }

    // Shows a alert box to notify user about some unknown error
    private void showUnknownError(){
        // Only the centre OK button acts, closing the dialog; each call replaces the listener.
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
