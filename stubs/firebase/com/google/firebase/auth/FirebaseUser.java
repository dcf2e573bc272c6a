// Stand-in for Firebase Auth's signed-in user (Firebase is not served here).
package com.google.firebase.auth;

public class FirebaseUser {

    final String uid;
    private final String phoneNumber;

    FirebaseUser(String uid, String phoneNumber) {
        this.uid = uid;
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
