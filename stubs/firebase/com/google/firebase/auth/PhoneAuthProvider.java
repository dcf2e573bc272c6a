// Stand-in for Firebase phone sign-in (a sign-in service is not rebuilt here). verifyPhoneNumber
// rejects a number that is not + and digits with a country code; otherwise it issues a one-time
// code, which reaches the user through the log (tag PhoneAuthProvider) as an SMS would, and calls
// onCodeSent with a verification id. FirebaseAuth.signInWithCredential accepts only that code.
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {

    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Verification id to {phone number, code}, until the code is used. */
    static final Map<String, String[]> issuedCodes = new ConcurrentHashMap<>();

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks) {
        String number = phoneNumber.replaceAll("[\\s-]", "");
        Handler main = new Handler(Looper.getMainLooper());
        if (!number.matches("\\+[1-9][0-9]{7,14}")) {
            main.post(() -> callbacks.onVerificationFailed(new FirebaseAuthInvalidCredentialsException(
                    "The format of the phone number provided is incorrect.")));
            return;
        }
        String verificationId = UUID.randomUUID().toString();
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        issuedCodes.put(verificationId, new String[]{number, code});
        Log.i("PhoneAuthProvider", "SMS to " + number + ": your verification code is " + code);
        main.post(() -> callbacks.onCodeSent(verificationId, new ForceResendingToken()));
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    public static class ForceResendingToken {
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }
}
