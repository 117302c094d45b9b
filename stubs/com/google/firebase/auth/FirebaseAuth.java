/*
 * Stand-in for Firebase's sign-in service, which can't be reached here: the signed-in user's uid
 * is the system property named by UID_SETTING, and signing out clears it.
 */
package com.google.firebase.auth;

public class FirebaseAuth {

    public static final String UID_SETTING = "firebase.auth.uid";

    private static final FirebaseAuth instance = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        String uid = System.getProperty(UID_SETTING);
        return uid == null ? null : new FirebaseUser(uid);
    }

    public void signOut() {
        System.clearProperty(UID_SETTING);
    }
}
