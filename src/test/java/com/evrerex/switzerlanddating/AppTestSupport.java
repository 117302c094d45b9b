package com.evrerex.switzerlanddating;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/** Shared steps of the tests: a signed-in user with a profile in the store, and waiting. */
public final class AppTestSupport {

    /**
     * One store for every test, so documents written by earlier tests stay unless clear is called.
     */
    public static final FirebaseFirestore store = FirebaseFirestore.getInstance();

    /** Signs a new user in; a profile with the given fields is stored unless fields is null. */
    public static String signIn(Object... fields) {
        // A random uid makes each call a fresh user with no chats carried over. signIn() with no
        // arguments stores an empty profile; only a null array skips it.
        String uid = UUID.randomUUID().toString();
        System.setProperty(FirebaseAuth.UID_SETTING, uid);
        if (fields != null) {
            store.collection("users").document(uid).set(fields(fields));
        }
        return uid;
    }

    /**
     * Alternating key and value; an odd count throws and a repeated key keeps the last value.
     */
    public static Map<String, Object> fields(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    public static DocumentSnapshot profile(String uid) {
        // getResult() is read without waiting and throws if the task has not completed.
        return store.collection("users").document(uid).get().getResult();
    }

    public static void clear(String collection) {
        for (QueryDocumentSnapshot document : store.collection(collection).get().getResult()) {
            // Deletes each document by id.
            store.collection(collection).document(document.getId()).delete();
        }
    }

    /** Runs the main looper for a moment. */
    public static void settle() throws InterruptedException {
        // Fixed 5 rounds of 20 ms, about 100 ms, with no condition to wait for.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Runs the main looper, letting background page loads answer, until the condition holds. */
    public static void settle(BooleanSupplier until) throws InterruptedException {
        // Up to 100 rounds of 50 ms, about 5 seconds. On timeout it returns silently, so the
        // caller's assertions report the failure.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (until.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
    }
}
