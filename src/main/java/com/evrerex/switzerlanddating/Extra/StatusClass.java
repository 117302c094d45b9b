/*
 * Writes the given string to the user_status field of the signed-in user's users document, and
 * does nothing when nobody is signed in.
 */
package com.evrerex.switzerlanddating.Extra;

import android.content.Context;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the signed-in user's user_status ("online", "offline") on their profile.
 */
public class StatusClass {

    Context context;

    public StatusClass(Context context) {
        this.context = context;
    }

    public void UserStatus(String userStatus) {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser != null) {
            Map<String, Object> statusData = new HashMap<>();
            statusData.put("user_status", userStatus);
            // update changes only user_status and leaves the other profile fields alone. It fails
            // when the document does not exist. No listener is attached, so the method returns
            // before the write lands and a failure is not reported.
            FirebaseFirestore.getInstance().collection("users").document(firebaseUser.getUid()).update(statusData);
        }
    }
}
