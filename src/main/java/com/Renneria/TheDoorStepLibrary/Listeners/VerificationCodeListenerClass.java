/*
 * Relays Firebase phone-verification events to every registered screen through one shared
 * instance. setVerificationCodeListenerFirebase builds the Firebase callbacks object that is
 * handed to verifyPhoneNumber. Each callback saves its payload and an event tag, then calls
 * notifyObservers. notifyObservers reads the tag and calls the matching method on every observer.
 * So one verification request can reach the phone-number screen and the later code screen.
 */
package com.Renneria.TheDoorStepLibrary.Listeners;

import com.google.firebase.FirebaseException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import java.util.ArrayList;

public class VerificationCodeListenerClass implements VerificationCodeListenerObserver{

    /**
     * Created on the first getInstance call and then reused for the life of the process.
     */
    private static VerificationCodeListenerClass INSTANCE = null;
    /**
     * Holds no duplicates, because registerObserver checks contains (equals) before adding.
     */
    private ArrayList<VerificationCodeListener> mObservers = new ArrayList();
    private PhoneAuthCredential phoneAuthCredential;
    private FirebaseException e;
    private String verificationId;
    private PhoneAuthProvider.ForceResendingToken forceResendingToken;

    public static VerificationCodeListenerClass getInstance(){
        if (INSTANCE == null){
            INSTANCE = new VerificationCodeListenerClass();
        }
        return INSTANCE;
    }

    /**
     * Holds the tag of the latest event. notifyObservers compares it to two fixed strings and
     * treats any other value as onCodeSent.
     */
    private String currentType;

    /**
     * Replaces mCallbacks with a new object on each call. An older object already given to
     * Firebase still writes into this same instance, because it refers to
     * VerificationCodeListenerClass.this.
     */
    public void setVerificationCodeListenerFirebase(){
        mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                phoneAuthCredential = credential;
                currentType = "onVerificationCompleted";
                notifyObservers();
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {

                VerificationCodeListenerClass.this.e = e;
                currentType = "onVerificationFailed";
                notifyObservers();
            }

            @Override
            public void onCodeSent(String s, PhoneAuthProvider.ForceResendingToken forceResendingToken) {

                verificationId = s;
                VerificationCodeListenerClass.this.forceResendingToken = forceResendingToken;
                currentType = "onCodeSent";
                notifyObservers();
            }
        };
    }

    /**
     * Stays null until setVerificationCodeListenerFirebase runs, so that call must come before
     * verifyPhoneNumber uses this field.
     */
    public PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;


    @Override
    public void registerObserver(VerificationCodeListener o) {
        if (!mObservers.contains(o)){
            mObservers.add(o);
        }
    }

    @Override
    public void removeObserver(VerificationCodeListener o) {
        if (mObservers.contains(o)){
            mObservers.remove(o);
        }
    }

    @Override
    public void notifyObservers() {
        if (currentType.equals("onVerificationCompleted")){
            for (VerificationCodeListener observer : mObservers){
                observer.onVerificationCompleted(phoneAuthCredential);
            }
        }else if(currentType.equals("onVerificationFailed")){
            for (VerificationCodeListener observer : mObservers){
                observer.onVerificationFailed(e);
            }
        }else{
            for (VerificationCodeListener observer : mObservers){
                observer.onCodeSent(verificationId,forceResendingToken);
            }

        }
    }
}
