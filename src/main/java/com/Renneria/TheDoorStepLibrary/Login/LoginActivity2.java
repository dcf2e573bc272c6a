/*
 * The second login step, where the user enters the SMS code. The screen signs in with Firebase
 * using the verification id passed from LoginActivity. The code comes from typing and a tap on
 * next, or from an automatic verification delivered through the shared relay. Both paths go
 * through signIn, guarded by the signingIn flag. On success it finishes the first login screen,
 * opens the activity named by the "Redirect" extra, and closes itself. Keyboard handling matches
 * LoginActivity: a spacer view, posted scrolls and the keyboardHidden flag.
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.Renneria.TheDoorStepLibrary.CustomViews.AlertBox;
import com.Renneria.TheDoorStepLibrary.LendBookActivity;
import com.Renneria.TheDoorStepLibrary.Listeners.AlertBoxButtonListener;
import com.Renneria.TheDoorStepLibrary.Listeners.KeyboardHideListener;
import com.Renneria.TheDoorStepLibrary.Listeners.VerificationCodeListener;
import com.Renneria.TheDoorStepLibrary.Listeners.VerificationCodeListenerClass;
import com.Renneria.TheDoorStepLibrary.MainActivity;
import com.Renneria.TheDoorStepLibrary.Misc.Common_Util;
import com.Renneria.TheDoorStepLibrary.Misc.CustomEditText;
import com.Renneria.TheDoorStepLibrary.Misc.ErrorsAndMessages;
import com.Renneria.TheDoorStepLibrary.Misc.MyApplicationClass;
import com.Renneria.TheDoorStepLibrary.MySubscriptionsActivity;
import com.Renneria.TheDoorStepLibrary.OpenBookActivity;
import com.Renneria.TheDoorStepLibrary.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseNetworkException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

public class LoginActivity2 extends AppCompatActivity implements View.OnClickListener, VerificationCodeListener {

    private CustomEditText codeEditText;
    private Common_Util cu;
    /**
     * The latest field text. It is updated both by typing and by setText in
     * onVerificationCompleted, because the watcher fires for both.
     */
    private String code;
    /**
     * Comes from the "verificationId" extra set in LoginActivity.onCodeSent. It is paired with the
     * typed code to build the credential.
     */
    private String verificationID;
    private FirebaseAuth mAuth;
    private RelativeLayout nextButton;
    private FrameLayout loadingLayout;
    private ImageView loadingImageView;
    private ObjectAnimator scaleAnim;
    private String redirectActivity;
    private ScrollView rootScrollView;
    private View tempViewForScroll;
    private AlertBox alertBox;
    private TextView termsAndConditionsTextView;

    /**
     * True from the start of signIn until a failed attempt clears it. While true, neither getCode
     * nor onVerificationCompleted starts another sign-in.
     */
    private boolean signingIn = false;
    private boolean keyboardHidden = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login2);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        // The code field reuses the phone_number_edit_text id from this screen's own layout.
        codeEditText = findViewById(R.id.phone_number_edit_text);
        loadingLayout = findViewById(R.id.loading_layout);
        loadingImageView = findViewById(R.id.loading_imageview);
        nextButton = findViewById(R.id.next_button);
        nextButton.setOnClickListener(this);
        verificationID = getIntent().getStringExtra("verificationId");
        mAuth = FirebaseAuth.getInstance();
        rootScrollView = findViewById(R.id.root_scrollview);
        tempViewForScroll = findViewById(R.id.temp_view_for_scroll);
        cu = new Common_Util();
        redirectActivity = getIntent().getStringExtra("Redirect");
        alertBox = findViewById(R.id.custom_alert_box);
        termsAndConditionsTextView = findViewById(R.id.terns_conditions_text);
        setVerificationCallBackListener();
        setEditTextListner();
        animateLoadingImageView();
        setTermsAndConditonsListener();
    }

    private void setTermsAndConditonsListener() {
        termsAndConditionsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(MyApplicationClass.buttonClick70);
                cu.openBrowserLink(MyApplicationClass.remoteConfig.getString("TermsandconditionsURL"),LoginActivity2.this);
            }
        });
    }

    private void setVerificationCallBackListener() {
        VerificationCodeListenerClass verificationCodeListenerClass = VerificationCodeListenerClass.getInstance();
        // Only registers with the relay, keeping the callbacks object that LoginActivity gave
        // Firebase. Later verification events from that request therefore reach this screen too.
        verificationCodeListenerClass.registerObserver(this);
    }

    private void animateLoadingImageView() {
        scaleAnim = cu.getLoadingScaleAnim(loadingImageView);
    }

    private void setEditTextListner() {
        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                code = charSequence.toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        codeEditText.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // As in LoginActivity, only the finger-up event marks the keyboard as open. The
                // spacer and the posted scroll apply to every touch.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP){
                    keyboardHidden = false;
                }

                tempViewForScroll.setVisibility(View.VISIBLE);
                rootScrollView.post(new Runnable() {
                    @Override
                    public void run() {

                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            rootScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }else{
                            // Non-portrait orientations jump to the same fixed y 1050 as in
                            // LoginActivity.
                            rootScrollView.scrollTo(0,1050);
                        }
                    }
                });
                // Returning false leaves the touch unconsumed, so the field still takes focus
                // normally.
                return false;
            }
        });
        codeEditText.keyboardHideListener = new KeyboardHideListener() {
            @Override
            public void keyboardHidden() {
                // A hide report while the keyboard is taken as closed leaves the screen. Otherwise
                // it removes the spacer, scrolls up and resets the flag.
                if (keyboardHidden){
                    onBackPressed();
                }else{

                    tempViewForScroll.setVisibility(View.GONE);

                    rootScrollView.post(new Runnable() {
                        @Override
                        public void run() {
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
        view.startAnimation(MyApplicationClass.buttonClick50);

        tempViewForScroll.setVisibility(View.GONE);
        rootScrollView.post(new Runnable() {
            @Override
            public void run() {
                codeEditText.hideKeyBoard();
                keyboardHidden = true;
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    rootScrollView.fullScroll(ScrollView.FOCUS_UP);
                }
            }
        });

        // An empty field shows the invalid-code toast. Any text starts the overlay and animation,
        // then tries to sign in.
        if (code != null && !code.isEmpty()) {
            loadingLayout.setVisibility(View.VISIBLE);
            scaleAnim.start();
            getCode();
        }else{
            cu.ToasterShort(LoginActivity2.this,ErrorsAndMessages.invalidCode);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Exits by sliding right, the reverse of the slide_left used to open this screen.
        overridePendingTransition(R.anim.fakeanim, R.anim.slide_right);
    }

    /**
     * Leaves the shared relay, so a destroyed screen gets no more events.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        VerificationCodeListenerClass.getInstance().removeObserver(this);
    }

    private void getCode() {

        // The credential is built from the saved id and whatever text is in the field. A wrong
        // code only fails later, in signIn's failure branch.
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationID, code);
        if (!signingIn)
        signIn(credential);
    }

    private void signIn(PhoneAuthCredential credential) {

        // Set before the request is sent, so a second tap during the network call cannot start
        // another sign-in.
        signingIn = true;

        // The listener is tied to this activity through the Tasks API's activity overload, so
        // Firebase drops it when the activity stops.
        mAuth.signInWithCredential(credential).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {

                    // A successful task is still checked for a current user before anything on the
                    // screen changes.
                    if (mAuth.getCurrentUser() != null) {
                        cu.ToasterShort(LoginActivity2.this, "Authenticated");
                        loadingLayout.setVisibility(View.GONE);
                        scaleAnim.end();
                        // Requires MyApplicationClass.loginActivity to still hold the first
                        // screen, which LoginActivity.onCreate set. It is cleared after finishing.
                        MyApplicationClass.loginActivity.finish();
                        MyApplicationClass.loginActivity = null;
                        // Routes on the "Redirect" extra, so it must be non-null. "MainActivity"
                        // opens MainActivity with no extras. "openBookActivity" and
                        // "lendBookActivity" open their activities. Any other value opens
                        // MySubscriptionsActivity. Every branch except MainActivity adds
                        // loggedInNow "yes".
                        if (redirectActivity.equals("MainActivity")){
                            startActivity(new Intent(LoginActivity2.this, MainActivity.class));
                        }else if(redirectActivity.equals("openBookActivity")){
                            startActivity(new Intent(LoginActivity2.this, OpenBookActivity.class).putExtra("loggedInNow","yes"));
                        }else if(redirectActivity.equals("lendBookActivity")){
                            startActivity(new Intent(LoginActivity2.this, LendBookActivity.class).putExtra("loggedInNow","yes"));
                        } else{
                            startActivity(new Intent(LoginActivity2.this, MySubscriptionsActivity.class).putExtra("loggedInNow","yes"));
                        }
                        overridePendingTransition(R.anim.fakeanim, R.anim.slide_down);

                        // Finishing here, after the first screen was finished, removes both login
                        // steps from the back stack.
                        finish();

                    } else {
                        // A success with no current user shows the unknown-error alert box, whose
                        // centre button only hides it.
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

                } else {

                    loadingLayout.setVisibility(View.GONE);
                    scaleAnim.end();

                    // Picks the toast by exception type: an invalid code, a network failure, or
                    // anything else.
                    if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                        cu.ToasterShort(LoginActivity2.this, ErrorsAndMessages.invalidCode);
                    } else if (task.getException() instanceof FirebaseNetworkException) {
                        cu.ToasterShort(LoginActivity2.this,"Cant connect to server, please make sure you have a working internet connection.");
                    } else {
                        cu.ToasterShort(LoginActivity2.this, "Something went wrong. Please try again later. If the problem persists, please contact on our support email.");
                    }

                    // Clearing the flag only on failure lets the user correct the code and tap
                    // next again.
                    signingIn = false;

                }
            }
        });
    }

    @Override
    public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {

        // Puts the received SMS code in the field, which also updates code through the text
        // watcher, and then signs in with the credential as given.
        codeEditText.setText(phoneAuthCredential.getSmsCode());

        // Like getCode, it does not start a second sign-in while one is running.
        if (!signingIn)
        signIn(phoneAuthCredential);
    }

    @Override
    public void onVerificationFailed(FirebaseException e) {

        // Shows a toast only. The loading overlay is left as it is, and signingIn is not changed.
        if (e instanceof FirebaseAuthInvalidCredentialsException) {
            cu.ToasterShort(LoginActivity2.this,ErrorsAndMessages.invalidCode);
        } else if (e instanceof FirebaseNetworkException) {
            cu.ToasterShort(LoginActivity2.this,ErrorsAndMessages.networkError);
        } else {
            cu.ToasterShort(LoginActivity2.this,ErrorsAndMessages.unknownError);
        }
    }

    @Override
    public void onCodeSent(String s, PhoneAuthProvider.ForceResendingToken forceResendingToken) {

    }
}
