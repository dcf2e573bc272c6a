// Stand-in for Firebase Auth (a sign-in service is not rebuilt here): signs in with a code that
// PhoneAuthProvider issued, keeps the user for the process, and gives each phone number the same
// UID every time.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private volatile FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public String getUid() {
        FirebaseUser user = currentUser;
        return user == null ? null : user.uid;
    }

    public void signOut() {
        currentUser = null;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        TaskCompletionSource<AuthResult> result = new TaskCompletionSource<>();
        String[] issued = PhoneAuthProvider.issuedCodes.get(credential.verificationId);
        if (issued == null || !issued[1].equals(credential.getSmsCode())) {
            result.setException(new FirebaseAuthInvalidCredentialsException(
                    "The sms verification code used to create the phone auth credential is invalid."));
            return result.getTask();
        }
        PhoneAuthProvider.issuedCodes.remove(credential.verificationId);
        String uid = UUID.nameUUIDFromBytes(issued[0].getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        currentUser = new FirebaseUser(uid, issued[0]);
        result.setResult(new AuthResult() {
        });
        return result.getTask();
    }
}
