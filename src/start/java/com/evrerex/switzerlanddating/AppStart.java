/*
 * Runs the app once in Robolectric with native graphics on a fixed phone-sized screen. It sets the
 * signed-in uid through a system property, seeds a profile, posts and that user's chats
 * subcollection, and launches MainActivity through its full lifecycle. It then pumps the main
 * looper long enough for asynchronous reads to render and draws the window into a PNG.
 */
package com.evrerex.switzerlanddating;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.evrerex.switzerlanddating.Main.MainActivity;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Starts the app on Robolectric, Android's host here: signs one user in, gives the Firestore
 * stand-in that user's profile, two posts and two chats, opens MainActivity as a user does and
 * writes a screenshot of the main screen to target/main-screen.png. Not part of the test run:
 * mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Must run before anything reads the current user, so it comes ahead of the seed writes
        // and the activity launch.
        System.setProperty(FirebaseAuth.UID_SETTING, "anna");
        FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        // The profile fields that the main screen and new posts read.
        firestore.collection("users").document("anna").set(fields("user_name", "Anna", "user_thumb", "anna.jpg"));
        // post_uid repeats the document id, as SubmitActivity would write it, so each feed row's
        // reply button carries an id that exists.
        firestore.collection("posts").document("p1").set(fields("post_uid", "p1", "post_uname", "Marc",
                "post_texts", "Anyone up for a hike above Lake Geneva on Sunday?", "post_date", new Timestamp(1765000000, 0)));
        firestore.collection("posts").document("p2").set(fields("post_uid", "p2", "post_uname", "Lea",
                "post_texts", "Best fondue in Zurich? Tell me yours.", "post_date", new Timestamp(1765100000, 0)));
        // Chats live under the user's own document. The second chat has the larger seconds value,
        // so a newest-first list shows it on top.
        firestore.collection("users").document("anna").collection("chats").document("marc").set(fields(
                "user_name", "Marc", "user_receiver", "marc", "user_datesent", new Timestamp(1765200000, 0)));
        firestore.collection("users").document("anna").collection("chats").document("lea").set(fields(
                "user_name", "Lea", "user_receiver", "lea", "user_datesent", new Timestamp(1765300000, 0)));

        // setup drives the activity through create, start, postCreate, resume and visible, as a
        // real launch does.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Twenty rounds of idling the looper, each followed by 100 ms of sleep, give background
        // work about two seconds to post its results to the main thread.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // The decor view covers the whole window, toolbar and tabs included, not just the content
        // area.
        View screen = activity.getWindow().getDecorView();
        // At xhdpi one dp is two pixels, so the 411 by 731 dp screen gives a bitmap of about 822
        // by 1462 pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist, because FileOutputStream does not create
        // directories.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot of the main screen: target/main-screen.png");
    }

    /**
     * Arguments alternate key and value. An odd count throws on the last key, and a repeated key
     * keeps its later value.
     */
    private static Map<String, Object> fields(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }
}
