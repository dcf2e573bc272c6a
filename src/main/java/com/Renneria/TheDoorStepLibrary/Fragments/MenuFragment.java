/*
 * Builds the app's menu screen: it shows a sign-in or sign-out entry and, when a Firebase user is
 * signed in, an expandable profile form that is loaded from and saved to the user endpoint read
 * from remote config. onViewCreated binds the views, wires the click listeners and calls
 * checkSignInStatus, which assigns mAuth and, for a signed-in user, fetches the profile through
 * getUserData and setUserData. The update button checks the required fields, then uploadUserData
 * posts the form with the FCM token that getFCMToken stored. All dialogs go through the alert box
 * owned by MainActivity, and each request replaces its button listener before the user can press a
 * button.
 */
package com.Renneria.TheDoorStepLibrary.Fragments;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.Renneria.TheDoorStepLibrary.CommonWebView;
import com.Renneria.TheDoorStepLibrary.CustomViews.AlertBox;
import com.Renneria.TheDoorStepLibrary.Listeners.AlertBoxButtonListener;
import com.Renneria.TheDoorStepLibrary.Login.LoginActivity;
import com.Renneria.TheDoorStepLibrary.MainActivity;
import com.Renneria.TheDoorStepLibrary.Misc.Common_Util;
import com.Renneria.TheDoorStepLibrary.Misc.ErrorsAndMessages;
import com.Renneria.TheDoorStepLibrary.Misc.MyApplicationClass;
import com.Renneria.TheDoorStepLibrary.MySubscriptionsActivity;
import com.Renneria.TheDoorStepLibrary.OnBoardingActivity;
import com.Renneria.TheDoorStepLibrary.R;
import com.Renneria.TheDoorStepLibrary.VolleyHelper.VolleyDownloadClass;
import com.Renneria.TheDoorStepLibrary.VolleyHelper.VolleyListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment itself is the focus listener for six of the form's edit texts, so onFocusChange
 * below handles all of them.
 */
public class MenuFragment extends Fragment implements View.OnFocusChangeListener {

    private RelativeLayout signInRl,mainRootRl;
    private RelativeLayout myProfileRl;
    private EditText firstNameEditText,lastNameEditText,emailAddressEditText,address1EditText,address2EditText,address3EditText,contactEditText;
    private RelativeLayout firstNameRl,lastNameRl,emailAddressRl,address1Rl,address2Rl,address3Rl,contactRl;

    /**
     * True while the profile panel is expanded; the profile click handler flips it on every tap.
     */
    private boolean profileOpen=false;
    private ProgressBar pb,mainPb;
    /**
     * Pixel heights of the expanded and collapsed profile panel, resolved once from dimension
     * resources in onViewCreated.
     */
    private int height440sdp,height43sdp;
    private RelativeLayout updateButton,requestBookRl,lendBookRl;
    private Common_Util cu;
    private FirebaseAuth mAuth;
    private VolleyDownloadClass volleyDownloadClass;
    private TextView signInTextView;
    /**
     * Set by the first checkSignInStatus call; getFreshData does nothing until then.
     */
    private boolean initialLoaded=false;
    /**
     * Filled asynchronously by getFCMToken and stays null until that task succeeds.
     */
    private String FCMtoken;
    private RelativeLayout subscriptionRl;
    private RelativeLayout helpAndSupportRl;
    LinearLayout innerLl;
    private AlertBox alertBox;

    /**
     * Fields that must be non-empty before an update is sent.
     */
    private List<EditText> validationList=new ArrayList<>();
    /**
     * Lets the first focus gain on any form field pass without showing the update button.
     */
    private boolean initialFocus=true;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.menu_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast requires the host activity to be MainActivity; the fragment reuses that
        // activity's single alert box.
        alertBox=((MainActivity)getActivity()).alertBox;

        height440sdp=getResources().getDimensionPixelSize(R.dimen._440sdp);
        height43sdp=getResources().getDimensionPixelSize(R.dimen._43sdp);
        updateButton=view.findViewById(R.id.update_button);
        firstNameRl=view.findViewById(R.id.first_name_rl);
        lastNameRl=view.findViewById(R.id.last_name_rl);
        emailAddressRl=view.findViewById(R.id.email_rl);
        address1Rl=view.findViewById(R.id.address1_rl);
        address2Rl=view.findViewById(R.id.address2_rl);
        address3Rl=view.findViewById(R.id.address3_rl);
        contactRl=view.findViewById(R.id.contact_rl);



        firstNameEditText=view.findViewById(R.id.first_name_edittext);
        lastNameEditText=view.findViewById(R.id.last_name_edittext);
        emailAddressEditText=view.findViewById(R.id.email_edittext);
        address1EditText=view.findViewById(R.id.address1_edittext);
        address2EditText=view.findViewById(R.id.address2_edittext);
        address3EditText=view.findViewById(R.id.address3_edittext);
        contactEditText=view.findViewById(R.id.contact_edittext);

        validationList.add(firstNameEditText);
        validationList.add(lastNameEditText);
        validationList.add(emailAddressEditText);
        validationList.add(address1EditText);
        validationList.add(address2EditText);

        // The contact field gets no listener, so focusing it never reveals the update button.
        firstNameEditText.setOnFocusChangeListener(this);
        lastNameEditText.setOnFocusChangeListener(this);
        emailAddressEditText.setOnFocusChangeListener(this);
        address1EditText.setOnFocusChangeListener(this);
        address2EditText.setOnFocusChangeListener(this);
        address3EditText.setOnFocusChangeListener(this);



        subscriptionRl=view.findViewById(R.id.my_subscriptions_rl);
        signInTextView=view.findViewById(R.id.sign_in_textview);
        signInRl=view.findViewById(R.id.sign_in_rl);
        myProfileRl=view.findViewById(R.id.my_profile_rl);
        pb=view.findViewById(R.id.pb);
        cu=new Common_Util();
        volleyDownloadClass=new VolleyDownloadClass(getActivity());
        innerLl=view.findViewById(R.id.inner_ll);
        mainRootRl=view.findViewById(R.id.main_root_rl);
        mainPb=view.findViewById(R.id.pb_main);
        helpAndSupportRl=view.findViewById(R.id.help_and_support_rl);
        requestBookRl=view.findViewById(R.id.request_a_book_rl);
        lendBookRl=view.findViewById(R.id.lend_a_book_rl);


        // checkSignInStatus must run before getFCMToken, because it is where mAuth is assigned and
        // getFCMToken reads mAuth straight away.
        setUpdateButtonListener();
        setSubscriptionOnClickListener();

        checkSignInStatus();
        getFCMToken();
        setSignInOnClickListener();
        setHelpAndSupportListener();
        setRequestBookListener();
        setLendBookListener();
    }

    private void setRequestBookListener() {
        requestBookRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(MyApplicationClass.buttonClick70);
                // The page address comes from the remote config key requestBookUrl and reaches
                // CommonWebView as the "url" extra.
                String url=FirebaseRemoteConfig.getInstance().getString("requestBookUrl");
                startActivity(new Intent(getActivity(), CommonWebView.class).putExtra("url",url));
                getActivity().overridePendingTransition(R.anim.slide_left,R.anim.fakeanim);
            }
        });
    }

    private void setLendBookListener() {
        lendBookRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(MyApplicationClass.buttonClick70);
                startActivity(new Intent(getActivity(), OnBoardingActivity.class));
                getActivity().overridePendingTransition(R.anim.slide_left,R.anim.fakeanim);
            }
        });
    }

    private void setHelpAndSupportListener() {
        helpAndSupportRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(MyApplicationClass.buttonClick70);
                // The link is read from the remote config key helpAndSupportURL on each tap, so a
                // refreshed config value applies without reopening the screen.
                cu.openBrowserLink(MyApplicationClass.remoteConfig.getString("helpAndSupportURL"),getActivity());
            }
        });
    }

    /**
     * Both loading helpers delegate to MainActivity, so the indicator is shared with the rest of
     * the activity.
     */
    private void showLoading(){
        ((MainActivity)getActivity()).showLoading();
    }
    private void hideLoading(){
        ((MainActivity)getActivity()).hideLoading();
    }

    private void setUpdateButtonListener() {
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(MyApplicationClass.buttonClick70);
                // Nothing is sent and the loader is not shown unless every required field passes.
                if(checkUserData()){
                    showLoading();
                    uploadUserData();
                }
            }
        });
    }
    /**
     * Stops at the first empty required field, so the user sees a single toast however many fields
     * are blank.
     */
    private boolean checkUserData() {
        for(EditText editText:validationList){
            if(!isValid(editText)){
                cu.ToasterShort(getActivity(),ErrorsAndMessages.inforamtionIncomplete);
               return false;
            }
        }

        return true;
    }

    private void uploadUserData() {
        // The "op" value AddUser selects the save operation on the same endpoint that getUserData
        // calls with "info".
        HashMap<String,String> map=new HashMap<>();
        map.put("op","AddUser");
        map.put("UID",mAuth.getUid());
        map.put("fName",firstNameEditText.getText().toString());
        map.put("lName",lastNameEditText.getText().toString());
        map.put("address1",address1EditText.getText().toString());
        map.put("address2",address2EditText.getText().toString());
        map.put("address3",address3EditText.getText().toString());
        // The contact number sent is the signed-in account's phone number, not the contents of the
        // contact field.
        map.put("contact",mAuth.getCurrentUser().getPhoneNumber());
        map.put("email",emailAddressEditText.getText().toString());
        // If the token task has not yet succeeded, the map holds a null value under "FCM".
        map.put("FCM",FCMtoken);
        // A fresh VolleyDownloadClass is made per request, and its listener is assigned only after
        // the post call.
        volleyDownloadClass=new VolleyDownloadClass(getActivity());
        volleyDownloadClass.doVolleyPostRequest(MyApplicationClass.remoteConfig.getString("UserURL"), map);
        volleyDownloadClass.volleyListener=new VolleyListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    String operation=jsonObject.getString("operation");
                    // The server reply is JSON whose "operation" field is EmailInUse, Success or
                    // anything else; only the last two open the dialog.
                    if(operation.equals("EmailInUse")){
                        //email in use
                        cu.ToasterShort(getActivity(), ErrorsAndMessages.emailAlreadyInUse);
                    }
                    else if(operation.equals("Success")){
                        //all good
                        alertBox.setDialogMessage(ErrorsAndMessages.informationUpdateSuccess);
                        alertBox.showDialog();

                    }else{
                        alertBox.setDialogMessage(ErrorsAndMessages.unknownError);
                        alertBox.showDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                hideLoading();

                // The true dialog type is always paired with a centre-button handler in this
                // class; the listener replaces whatever the shared alert box held before.
                alertBox.setDialogType(true);
                alertBox.alertBoxButtonListener=new AlertBoxButtonListener() {
                    @Override
                    public void okButtonRightClick() {

                    }

                    @Override
                    public void cancelButtonLeftClick() {

                    }

                    @Override
                    public void okButtonCentreClick() {
                        alertBox.hideDialog();
                    }
                };
            }

            @Override
            public void onError(String result) {
                // Any network failure shows the same networkError message and closes on the centre
                // button.
                alertBox.setDialogType(true);
                alertBox.setDialogMessage(ErrorsAndMessages.networkError);
                alertBox.showDialog();

                alertBox.alertBoxButtonListener=new AlertBoxButtonListener() {
                    @Override
                    public void okButtonRightClick() {

                    }

                    @Override
                    public void cancelButtonLeftClick() {

                    }

                    @Override
                    public void okButtonCentreClick() {
                        alertBox.hideDialog();
                    }
                };

                hideLoading();
            }
        };
    }

    /**
     * An edit text counts as filled when its text has at least one character, so a field holding
     * only spaces, such as "  ", passes.
     */
    private boolean isValid(EditText editText) {
        return editText.getText()!=null && !editText.getText().toString().isEmpty();
    }

    /**
     * Also re-run from getFreshData and after sign-out, so it resets the menu to match whatever
     * Firebase currently reports.
     */
    private void checkSignInStatus() {
        mAuth=FirebaseAuth.getInstance();
        initialLoaded=true;
        if(mAuth.getCurrentUser()!=null){
            myProfileRl.setVisibility(View.VISIBLE);
            signInTextView.setText("Sign out");
            // The profile click listener is attached only on the signed-in path; when signed out
            // the panel is GONE and has no handler from this method.
            setMyPrfileOnClickListener();
            getUserData();
        }
        else{
            myProfileRl.setVisibility(View.GONE);
            signInTextView.setText("Sign In");
        }
    }

    /**
     * The form is hidden and the spinner shown while the "info" request is in flight; onSuccess
     * reverses both.
     */
    private void getUserData() {
        innerLl.setVisibility(View.INVISIBLE);
        pb.setVisibility(View.VISIBLE);
        HashMap<String,String> map=new HashMap<>();
        map.put("op","info");
        map.put("UID",mAuth.getUid());
        volleyDownloadClass=new VolleyDownloadClass(getActivity());
        volleyDownloadClass.doVolleyPostRequest(MyApplicationClass.remoteConfig.getString("UserURL"), map);
        volleyDownloadClass.volleyListener=new VolleyListener() {
            @Override
            public void onSuccess(String result) {
                innerLl.setVisibility(View.VISIBLE);
                pb.setVisibility(View.INVISIBLE);
                setUserData(result);
            }

            @Override
            public void onError(String result) {
                // The error dialog appears only if MainActivity still reports the menu as the
                // visible fragment, so a late failure does not pop up over another screen; the
                // spinner is hidden either way.
                if(( (MainActivity)getActivity()).currentFragmentVisible== MainActivity.CurrentFragmentVisible.menu) {

                    alertBox.setDialogType(true);
                    alertBox.setDialogMessage(ErrorsAndMessages.networkError);
                    alertBox.showDialog();

                    alertBox.alertBoxButtonListener = new AlertBoxButtonListener() {
                        @Override
                        public void okButtonRightClick() {

                        }

                        @Override
                        public void cancelButtonLeftClick() {

                        }

                        @Override
                        public void okButtonCentreClick() {
                            alertBox.hideDialog();
                        }
                    };
                }
                pb.setVisibility(View.INVISIBLE);
            }
        };
    }

    /**
     * The contact field is filled from the Firebase account before any parsing, so it is set even
     * when the reply is not valid JSON.
     */
    private void setUserData(String result) {
        contactEditText.setText(mAuth.getCurrentUser().getPhoneNumber());
        try {
            JSONObject jsonObject=new JSONObject(result);
            // A reply that carries a "user" key leaves the name, email and address fields as they
            // are; any other JSON object is read as the stored profile.
            if(!jsonObject.has("user")){
                firstNameEditText.setText(jsonObject.getString("fName"));
                lastNameEditText.setText(jsonObject.getString("lName"));
                emailAddressEditText.setText(jsonObject.getString("email"));
                // Once a stored email exists the field is made non-focusable and restyled, so it
                // cannot be edited from this form.
                emailAddressEditText.setFocusable(false);
                emailAddressRl.setBackgroundResource(R.drawable.relative_layout_curved_color_dark_edittext);
                emailAddressEditText.setTextColor(getResources().getColor(R.color.colorPrimary));
                String address=jsonObject.getString("address");
                String[] split=address.split("\n");
                address1EditText.setText(split[0]);
                address2EditText.setText(split[1]);

                if(split.length>2){
                    address3EditText.setText(split[2]);
                }
            }

        } catch (JSONException e) {
            // A parse failure or missing key shows the generic unknownError dialog instead of
            // filling the form.
            alertBox.setDialogType(true);
            alertBox.setDialogMessage(ErrorsAndMessages.unknownError);
            alertBox.showDialog();

            alertBox.alertBoxButtonListener = new AlertBoxButtonListener() {
                @Override
                public void okButtonRightClick() {

                }

                @Override
                public void cancelButtonLeftClick() {

                }

                @Override
                public void okButtonCentreClick() {
                    alertBox.hideDialog();
                }
            };
        }

    }

    /**
     * Public entry point for MainActivity; it ignores calls made before onViewCreated has run
     * checkSignInStatus.
     */
    public void getFreshData(){
        if(initialLoaded)
            checkSignInStatus();
    }

    private void setSignInOnClickListener() {
        signInRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(MyApplicationClass.buttonClick70);
                // The same row signs in or out depending on the current Firebase user at the
                // moment of the tap.
                if(mAuth.getCurrentUser()==null){
                    Intent intent=new Intent(getActivity(), LoginActivity.class);
                    // The "Redirect" extra tells LoginActivity which screen launched it.
                    intent.putExtra("Redirect","MainActivity");
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_up, R.anim.fakeanim);
                }
                else{
                    //show signout warning dialog
                    alertBox.setDialogType(false);
                    // The false dialog type is paired with the left and right handlers below, so
                    // this warning offers confirm and cancel.
                    alertBox.setDialogMessage(ErrorsAndMessages.signOutWarning);
                    alertBox.showDialog();

                    alertBox.alertBoxButtonListener = new AlertBoxButtonListener() {
                        @Override
                        public void okButtonRightClick() {
                            // The confirm button acts only while the menu is the visible fragment,
                            // checked when the button is pressed.
                            if (((MainActivity) getActivity()).currentFragmentVisible == MainActivity.CurrentFragmentVisible.menu) {
                                alertBox.hideDialog();
                                // The stored cart book id is overwritten with the string "null"
                                // before signing out.
                                cu.saveUserDataLocally(getActivity(), "cartBookID", "null");
                                mAuth.signOut();
                                mainPb.setVisibility(View.VISIBLE);
                                // The main progress bar stays up for 420 ms before the menu and
                                // MainActivity re-check their signed-in state.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mainPb.setVisibility(View.INVISIBLE);
                                        checkSignInStatus();
                                        ((MainActivity) getActivity()).checkLoginStatus();
                                    }
                                }, 420);
                            }

                        }

                        @Override
                        public void cancelButtonLeftClick() {
                            alertBox.hideDialog();
                        }

                        @Override
                        public void okButtonCentreClick() {

                        }
                    };
                }
            }
        });
    }

    private void setSubscriptionOnClickListener() {
        subscriptionRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(MyApplicationClass.buttonClick70);
                startActivity(new Intent(getActivity(),MySubscriptionsActivity.class));
                getActivity().overridePendingTransition(R.anim.slide_up, R.anim.fakeanim);
            }
        });
    }

    /**
     * Each tap animates the panel height from its current measured height to the expanded or
     * collapsed target, and fades the seven field rows between 0.2 and 1 alpha.
     */
    private void setMyPrfileOnClickListener() {
        myProfileRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ValueAnimator anim;
                float fromAlpha,toAlpha;

                // Opening fades the rows in from 0.2; closing fades them out to 0.2 and animates
                // back to the collapsed height.
                if(!profileOpen) {
                    fromAlpha=0.2f;
                    toAlpha=1f;
                    anim = ValueAnimator.ofInt(myProfileRl.getMeasuredHeight(), height440sdp);
                }else{
                    fromAlpha=1f;
                    toAlpha=0.2f;
                    anim = ValueAnimator.ofInt(myProfileRl.getMeasuredHeight(), height43sdp);
                    // Closing moves focus to the root layout and hides the update button, so an
                    // open edit goes unsaved unless the panel is reopened and a field refocused.
                    mainRootRl.requestFocus();
                    updateButton.setVisibility(View.INVISIBLE);
                }

                // The flag flips before the animations run, so a second tap mid-animation starts
                // from the current measured height in the other direction.
                profileOpen = !profileOpen;
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Each frame writes the interpolated integer height into the layout params
                        // and reapplies them, which triggers a relayout.
                        int val = (Integer) animation.getAnimatedValue();
                        ViewGroup.LayoutParams layoutParams = myProfileRl.getLayoutParams();
                        layoutParams.height = val;
                        myProfileRl.setLayoutParams(layoutParams);
                    }
                });
                // Height runs for 350 ms while the fades in the set below run for 320 ms, so the
                // fade finishes slightly first.
                anim.setDuration(350);
                anim.start();



                ArrayList<Animator> animators = new ArrayList<Animator>();
                ObjectAnimator alphaAnimation1= ObjectAnimator.ofFloat(firstNameRl, "alpha", fromAlpha, toAlpha);
                ObjectAnimator alphaAnimation2= ObjectAnimator.ofFloat(lastNameRl, "alpha", fromAlpha, toAlpha);
                ObjectAnimator alphaAnimation3= ObjectAnimator.ofFloat(emailAddressRl, "alpha", fromAlpha, toAlpha);
                ObjectAnimator alphaAnimation4= ObjectAnimator.ofFloat(address1Rl, "alpha", fromAlpha, toAlpha);
                ObjectAnimator alphaAnimation5= ObjectAnimator.ofFloat(address2Rl, "alpha", fromAlpha, toAlpha);
                ObjectAnimator alphaAnimation6= ObjectAnimator.ofFloat(address3Rl, "alpha", fromAlpha, toAlpha);
                ObjectAnimator alphaAnimation7= ObjectAnimator.ofFloat(contactRl, "alpha", fromAlpha, toAlpha);

                animators.add(alphaAnimation1);
                animators.add(alphaAnimation2);
                animators.add(alphaAnimation3);
                animators.add(alphaAnimation4);
                animators.add(alphaAnimation5);
                animators.add(alphaAnimation6);
                animators.add(alphaAnimation7);

                // The list is copied into an array because playTogether takes an array of
                // animators here.
                ObjectAnimator[] objectAnimators =animators.toArray(new ObjectAnimator[animators.size()]);
                AnimatorSet set = new AnimatorSet();
                set.playTogether(objectAnimators);
                set.setDuration(320);
                set.start();

    }
        });
    }

    private void getFCMToken() {
        // Called only from onViewCreated, and a token is requested only when a user is already
        // signed in at that point.
        if(mAuth.getCurrentUser()!=null) {
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(@NonNull Task<InstanceIdResult> task) {
                            // On failure the previous FCMtoken value, null at first, is kept.
                            if (!task.isSuccessful()) {
                                return;
                            }
                            FCMtoken = task.getResult().getToken();
                        }
                    });
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Any focus gain after the first one makes the update button visible; losing focus never
        // hides it.
        if (v instanceof EditText) {
            if (hasFocus) {
                // The first gain, for example when the screen first gives a field focus, only
                // clears initialFocus; the second and later gains show the button.
                if(!initialFocus)
                    updateButton.setVisibility(View.VISIBLE);
                initialFocus=false;
            }
        }
    }
}
