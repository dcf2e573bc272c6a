/*
 * Declares the three phone-verification events: completion with a credential, failure with an
 * exception, and a sent code with its id and resend token.
 */
package com.Renneria.TheDoorStepLibrary.Listeners;

import com.google.firebase.FirebaseException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import java.io.Serializable;

public interface VerificationCodeListener extends Serializable {
    void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential);
    void onVerificationFailed(FirebaseException e);
    void onCodeSent(String s, PhoneAuthProvider.ForceResendingToken forceResendingToken);
}
