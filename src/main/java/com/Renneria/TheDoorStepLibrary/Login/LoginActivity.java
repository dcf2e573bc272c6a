/*
 * The first login step, where the user enters a phone number and Firebase sends an SMS code. A tap
 * on next calls verifyPhoneNumber with the shared relay's callbacks. Events come back through the
 * relay to this screen's VerificationCodeListener methods. A sent code opens LoginActivity2 with
 * the verification id and the redirect target. The screen saves itself in MyApplicationClass so
 * the second step can finish it after sign-in. Keyboard layout changes are handled by hand: a
 * spacer view and posted scrolls, driven by the keyboardHidden flag.
 */
package com.Renneria.TheDoorStepLibrary.Login;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.Renneria.TheDoorStepLibrary.Listeners.KeyboardHideListener;
import com.Renneria.TheDoorStepLibrary.Listeners.VerificationCodeListener;
import com.Renneria.TheDoorStepLibrary.Listeners.VerificationCodeListenerClass;
import com.Renneria.TheDoorStepLibrary.Misc.Common_Util;
import com.Renneria.TheDoorStepLibrary.Misc.CustomEditText;
import com.Renneria.TheDoorStepLibrary.Misc.ErrorsAndMessages;
import com.Renneria.TheDoorStepLibrary.Misc.MyApplicationClass;
import com.Renneria.TheDoorStepLibrary.R;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseNetworkException;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import java.util.concurrent.TimeUnit;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, VerificationCodeListener {

    private CustomEditText numberEditText;
    private Common_Util cu;
    private RelativeLayout nextButton;
    /**
     * Tracks the field's text as typed. It stays null until the first edit, which is why onClick
     * checks for null as well as empty.
     */
    private String phoneNumber;
    private FrameLayout loadingLayout;
    private ImageView loadingImageView;
    /**
     * Read from the "Redirect" extra and only passed on to LoginActivity2, which picks the
     * activity to open after sign-in from it.
     */
    private String redirectActivity;
    private ScrollView rootScrollView;
    private View tempViewForScroll;
    /**
     * True while the keyboard is taken to be closed. A touch on the field sets it false, and
     * closing or submitting sets it back to true.
     */
    private boolean keyboardHidden = true;
    private TextView termsAndConditionsTextView;
    private ObjectAnimator scaleAnim;
    private VerificationCodeListenerClass verificationCodeListenerClass;

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Lets LoginActivity2 call finish on this screen once sign-in succeeds, since it stays in
        // the back stack underneath.
        MyApplicationClass.loginActivity = this;

        // With ADJUST_NOTHING the window does not resize for the keyboard, so the touch and hide
        // listeners below show the spacer and scroll the field into view themselves.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        numberEditText = findViewById(R.id.phone_number_edit_text);
        loadingLayout = findViewById(R.id.loading_layout);
        loadingImageView = findViewById(R.id.loading_imageview);
        rootScrollView = findViewById(R.id.root_scrollview);
        tempViewForScroll = findViewById(R.id.temp_view_for_scroll);
        cu = new Common_Util();
        nextButton = findViewById(R.id.next_button);
        nextButton.setOnClickListener(this);
        termsAndConditionsTextView = findViewById(R.id.terns_conditions_text);
        setTermsAndConditonsListener();
        redirectActivity = getIntent().getStringExtra("Redirect");
        setEditTextListner();
        // Runs in onCreate, so mCallbacks exists before any click can pass it to
        // verifyPhoneNumber.
        setVerificationCallBackListener();
        animateLoadingImageView();
    }

    private void setTermsAndConditonsListener() {
        termsAndConditionsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(MyApplicationClass.buttonClick70);
                // The terms link comes from remote config under "TermsandconditionsURL", not from
                // a fixed string.
                cu.openBrowserLink(MyApplicationClass.remoteConfig.getString("TermsandconditionsURL"),LoginActivity.this);
            }
        });
    }

    private void animateLoadingImageView() {
        scaleAnim = cu.getLoadingScaleAnim(loadingImageView);
    }

    private void setVerificationCallBackListener() {
        verificationCodeListenerClass = VerificationCodeListenerClass.getInstance();
        // Builds a fresh callbacks object on the singleton before registering. LoginActivity2 only
        // registers and reuses this object.
        verificationCodeListenerClass.setVerificationCodeListenerFirebase();
        verificationCodeListenerClass.registerObserver(this);
    }

    private void setEditTextListner() {
        numberEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                phoneNumber = charSequence.toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        numberEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // Only the finger-up event marks the keyboard as open. Other touch events still
                // show the spacer and scroll.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP){
                    keyboardHidden = false;
                }

                // Showing the spacer first adds room below the field, and posting the scroll lets
                // that layout pass finish before scrolling. Portrait scrolls to the bottom. Other
                // orientations jump to y 1050.
                tempViewForScroll.setVisibility(View.VISIBLE);
                rootScrollView.post(new Runnable() {
                    @Override
                    public void run() {

                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            rootScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }else{
                            rootScrollView.scrollTo(0,1050);
                        }
                    }
                });
                // Returning false leaves the touch unconsumed, so the field still takes focus and
                // places the cursor.
                return false;
            }
        });
        numberEditText.keyboardHideListener = new KeyboardHideListener() {
            @Override
            public void keyboardHidden() {
                // If the keyboard was already taken as closed, a hide report is treated as leaving
                // the screen. Otherwise it only undoes the spacer and scroll.
                if (keyboardHidden){
                    onBackPressed();
                }else{
                    tempViewForScroll.setVisibility(View.GONE);

                    rootScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            // The flag is reset inside the posted runnable, after the spacer is
                            // gone.
                            keyboardHidden = true;
                            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                rootScrollView.fullScroll(ScrollView.FOCUS_UP);
                            }
                        }
                    });


                }
            }
        };
    }

    @Override
    public void onClick(View view) {

        // Closes the keyboard the same way the hide listener does: remove the spacer, then hide
        // and scroll back up in a posted runnable.
        view.startAnimation(MyApplicationClass.buttonClick50);
        tempViewForScroll.setVisibility(View.GONE);
        rootScrollView.post(new Runnable() {
            @Override
            public void run() {
                numberEditText.hideKeyBoard();
                keyboardHidden = true;
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    rootScrollView.fullScroll(ScrollView.FOCUS_UP);
                }
            }
        });

        scaleAnim.start();

        // An empty field only shows a toast and sends no request to Firebase.
        if (phoneNumber != null && !phoneNumber.isEmpty()) {

            loadingLayout.setVisibility(View.VISIBLE);
            // Asks Firebase to send an SMS code with a 60 second timeout, scoped to this activity.
            // The outcome arrives through the relay as one of the three callbacks below, on every
            // registered screen.
            PhoneAuthProvider.getInstance().verifyPhoneNumber(phoneNumber, 60, TimeUnit.SECONDS, LoginActivity.this, verificationCodeListenerClass.mCallbacks);

        }else{
            cu.ToasterShort(LoginActivity.this, ErrorsAndMessages.noPhoneNumber);
        }
    }

    @Override
    public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {

    }

    @Override
    public void onVerificationFailed(FirebaseException e) {
        // Picks the toast by exception type: a badly formed number, a network failure, or anything
        // else. The loading overlay and animation are then stopped, so the user can try again.
        if (e instanceof FirebaseAuthInvalidCredentialsException) {
            cu.ToasterShort(LoginActivity.this, ErrorsAndMessages.invalidNumber);
        } else if (e instanceof FirebaseNetworkException) {
            cu.ToasterShort(LoginActivity.this,ErrorsAndMessages.networkError);
        }else{
            cu.ToasterShort(LoginActivity.this, ErrorsAndMessages.unknownError);
        }

        loadingLayout.setVisibility(View.GONE);
        scaleAnim.end();
    }

    @Override
    public void onCodeSent(String s, PhoneAuthProvider.ForceResendingToken forceResendingToken) {

        loadingLayout.setVisibility(View.GONE);
        scaleAnim.end();
        // Passes the verification id and the redirect target to the code screen. This screen is
        // not finished, so back from LoginActivity2 returns here.
        Intent intent = new Intent(this,LoginActivity2.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("verificationId",s);
        intent.putExtra("Redirect",redirectActivity);
        startActivity(intent);

        // The new screen slides in from the side while this one stays in place.
        overridePendingTransition(R.anim.slide_left, R.anim.fakeanim);
    }

    /**
     * Leaves the shared relay, so a destroyed screen gets no more events.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        verificationCodeListenerClass.removeObserver(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses slide_down as this screen's exit animation on back.
        overridePendingTransition(R.anim.fakeanim, R.anim.slide_down);
    }
}
