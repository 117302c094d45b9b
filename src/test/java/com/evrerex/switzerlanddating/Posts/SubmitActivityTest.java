/*
 * Checks that SubmitActivity stores the typed text as a new document in "posts" along with the
 * author's profile fields, the "live" status, a date and its own id, then toasts and finishes.
 * Like ReplyActivityTest, it deletes the new post before its id is written to see the failure
 * handled, and it checks that empty text is refused.
 */
package com.evrerex.switzerlanddating.Posts;

import static com.evrerex.switzerlanddating.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.evrerex.switzerlanddating.R;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SubmitActivityTest {

    @Before
    public void clearPosts() {
        clear("posts");
    }

    /**
     * Same sequence as ReplyActivityTest.reply, but with no intent extras: settle after setup,
     * type, press the submit menu item, settle.
     */
    private SubmitActivity submit(String text) throws InterruptedException {
        SubmitActivity activity = Robolectric.buildActivity(SubmitActivity.class).setup().get();
        settle();
        ((EditText) activity.findViewById(R.id.editTextFeedsSubmitText)).setText(text);
        shadowOf(activity).clickMenuItem(R.id.menuPostSubmitButton);
        settle();
        return activity;
    }

    @Test
    public void postIsStoredWithItsIdAndAuthor() throws InterruptedException {
        String uid = signIn("user_name", "Anna", "user_thumb", "anna.jpg");
        SubmitActivity activity = submit("Hiking on Sunday?");

        QuerySnapshot posts = store.collection("posts").get().getResult();
        assertEquals(1, posts.size());
        DocumentSnapshot post = posts.getDocuments().get(0);
        // post_uid must match the document id, which the activity writes in a later update.
        assertEquals(post.getId(), post.getString("post_uid"));
        assertEquals(uid, post.getString("post_user"));
        assertEquals("Anna", post.getString("post_uname"));
        assertEquals("anna.jpg", post.getString("post_uthumb"));
        assertEquals("Hiking on Sunday?", post.getString("post_texts"));
        assertEquals("live", post.getString("post_status"));
        // The stub's toObject copies a value only into a field of the same name and a matching
        // type. A non-null date therefore shows post_date was stored with the type PostsClass
        // declares.
        assertNotNull(post.toObject(PostsClass.class).getPost_date());
        assertEquals("Post posted", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedIdUpdateIsReportedAndClosesTheDialog() throws InterruptedException {
        signIn("user_name", "Anna");
        SubmitActivity activity = Robolectric.buildActivity(SubmitActivity.class).setup().get();
        settle();
        ((EditText) activity.findViewById(R.id.editTextFeedsSubmitText)).setText("Hiking on Sunday?");
        shadowOf(activity).clickMenuItem(R.id.menuPostSubmitButton);
        // The new post is gone before its id is written, so that update fails.
        clear("posts");
        // settle runs the pending id update against the now empty collection.
        settle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("NOT_FOUND"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emptyPostIsRefused() throws InterruptedException {
        signIn("user_name", "Anna");
        SubmitActivity activity = submit("");
        assertEquals(0, store.collection("posts").get().getResult().size());
        assertEquals("Please enter a post to continue", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
