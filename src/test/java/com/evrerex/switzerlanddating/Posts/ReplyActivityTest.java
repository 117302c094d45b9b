/*
 * Checks that ReplyActivity stores a comment under posts/<post_uid>/comments for the post named by
 * its "post_uid" extra. One test reaches the screen from a feed row's reply button and checks each
 * stored field. Another deletes the new comment before its id is written, to see the failure
 * handled. A third checks that empty text is refused. Every test clears "posts" first.
 */
package com.evrerex.switzerlanddating.Posts;

import static com.evrerex.switzerlanddating.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.evrerex.switzerlanddating.Main.MainActivity;
import com.evrerex.switzerlanddating.R;
import com.google.firebase.auth.FirebaseAuth;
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
public class ReplyActivityTest {

    @Before
    public void clearPosts() {
        clear("posts");
    }

    /**
     * Builds the screen from the intent and settles its startup work. It then types the text,
     * presses the reply menu item and settles again, so the write and its callbacks have run
     * before the caller asserts.
     */
    private ReplyActivity reply(Intent intent, String text) throws InterruptedException {
        ReplyActivity activity = Robolectric.buildActivity(ReplyActivity.class, intent).setup().get();
        settle();
        ((EditText) activity.findViewById(R.id.editTextFeedsReplyText)).setText(text);
        shadowOf(activity).clickMenuItem(R.id.menuPostReplyButton);
        settle();
        return activity;
    }

    @Test
    public void replyFromAPostRowIsStoredUnderThatPost() throws InterruptedException {
        PostsFragmentTest.post(1);
        MainActivity main = PostsFragmentTest.openTab(3, "user_name", "Ben", "user_thumb", "ben.jpg");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        RecyclerView list = main.findViewById(R.id.recyclerViewPostsView);
        settle(() -> list.getChildCount() == 1);
        while (shadowOf(main).getNextStartedActivity() != null) ;
        list.getChildAt(0).findViewById(R.id.buttonPostsReply).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("p1", intent.getStringExtra("post_uid"));

        ReplyActivity activity = reply(intent, "Count me in");
        QuerySnapshot comments = store.collection("posts").document("p1").collection("comments").get().getResult();
        assertEquals(1, comments.size());
        DocumentSnapshot comment = comments.getDocuments().get(0);
        // comment_uid must equal the document's own id, written by the later update that the
        // failure test below makes fail.
        assertEquals(comment.getId(), comment.getString("comment_uid"));
        assertEquals(uid, comment.getString("comment_user"));
        assertEquals("Ben", comment.getString("comment_uname"));
        assertEquals("ben.jpg", comment.getString("comment_uthumb"));
        assertEquals("Count me in", comment.getString("comment_texts"));
        assertEquals("p1", comment.getString("comment_post"));
        assertEquals("Comment posted", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedIdUpdateIsReportedAndClosesTheDialog() throws InterruptedException {
        PostsFragmentTest.post(3);
        signIn("user_name", "Ben");
        ReplyActivity activity = Robolectric.buildActivity(ReplyActivity.class, new Intent().putExtra("post_uid", "p3")).setup().get();
        settle();
        ((EditText) activity.findViewById(R.id.editTextFeedsReplyText)).setText("Count me in");
        shadowOf(activity).clickMenuItem(R.id.menuPostReplyButton);
        // The new comment is gone before its id is written, so that update fails.
        clear("posts/p3/comments");
        // Running the pending work now makes the id update meet a missing document.
        settle();
        // The toast shows the store's error message, which for an update of a missing document
        // begins with NOT_FOUND.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("NOT_FOUND"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emptyReplyIsRefused() throws InterruptedException {
        PostsFragmentTest.post(2);
        signIn("user_name", "Ben");
        ReplyActivity activity = reply(new Intent().putExtra("post_uid", "p2"), "");
        // An empty reply must write nothing under p2 and keep the screen open.
        assertEquals(0, store.collection("posts").document("p2").collection("comments").get().getResult().size());
        assertEquals("Please enter a comment to continue", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
