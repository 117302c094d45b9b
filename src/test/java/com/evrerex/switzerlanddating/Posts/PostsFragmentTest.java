/*
 * Checks the posts tab of MainActivity against documents written straight into the test store.
 * Dated posts must list newest first with only the content showing, an empty collection must show
 * the empty layout, the add button must start SubmitActivity, and the banner must stay blank for a
 * premium profile. Each test clears "posts" first because the store outlives a single test.
 * openTab and post are static so ReplyActivityTest can reach a post row the same way.
 */
package com.evrerex.switzerlanddating.Posts;

import static com.evrerex.switzerlanddating.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrerex.switzerlanddating.Main.MainActivity;
import com.evrerex.switzerlanddating.R;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.Timestamp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PostsFragmentTest {

    @Before
    public void clearPosts() {
        clear("posts");
    }

    /**
     * Signs in with the profile given as name/value pairs (as "user_name", "Anna"), runs
     * MainActivity through create, start and resume, then selects tab index tab; every caller
     * passes 3 for the posts tab. Nothing here waits for data, so callers settle afterwards.
     */
    static MainActivity openTab(int tab, Object... profile) {
        signIn(profile);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(tab).select();
        return activity;
    }

    /**
     * Post i gets id and post_uid "p" + i and a post_date of 1700000000 + 60·i seconds, so a
     * larger i is always later: post 7 at 1700000420 comes ahead of post 6 at 1700000360 in a
     * newest-first feed.
     */
    static void post(int i) {
        store.collection("posts").document("p" + i).set(fields("post_uid", "p" + i, "post_uname", "User " + i,
                "post_texts", "Text " + i, "post_date", new Timestamp(1700000000L + i * 60, 0)));
    }

    /**
     * Reads a view's text in the row-th child the list has laid out, which matches adapter
     * position only while the list is unscrolled.
     */
    static String name(RecyclerView list, int row, int textView) {
        return ((TextView) list.getChildAt(row).findViewById(textView)).getText().toString();
    }

    @Test
    public void feedShowsPostsNewestFirstAndPagesOn() throws InterruptedException {
        for (int i = 1; i <= 7; i++) {
            post(i);
        }
        // This document has no post_date; the expected count of 7 means the feed must leave it
        // out.
        store.collection("posts").document("undated").set(fields("post_uid", "undated", "post_texts", "No date"));
        MainActivity activity = openTab(3, "user_name", "Anna");
        RecyclerView list = activity.findViewById(R.id.recyclerViewPostsView);
        // Waits for all seven items and at least two laid-out rows, because rows 0 and 1 are read
        // below.
        settle(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 7 && list.getChildCount() > 1);

        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals("User 7", name(list, 0, R.id.textViewPostsName));
        assertEquals("User 6", name(list, 1, R.id.textViewPostsName));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.postsSwipeRefreshLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.shimmerLayoutPostsContent).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.linearLayoutPostsEmpty).getVisibility());

        FloatingActionButton add = activity.findViewById(R.id.fabPostsButton);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        assertEquals(SubmitActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyFeedShowsTheEmptyLayout() throws InterruptedException {
        MainActivity activity = openTab(3, "user_name", "Anna");
        View empty = activity.findViewById(R.id.linearLayoutPostsEmpty);
        settle(() -> empty.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.postsSwipeRefreshLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.shimmerLayoutPostsContent).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fabPostsButton).getVisibility());
    }

    @Test
    public void bannerShowsUnlessPremium() throws InterruptedException {
        AdView premium = openTab(3, "user_name", "Anna", "user_premium", "yes").findViewById(R.id.adViewPosts);
        AdView free = openTab(3, "user_name", "Ben", "user_premium", "no").findViewById(R.id.adViewPosts);
        settle();
        // In the banner stub only loadAd sets the text "Ad", so an empty banner shows no ad was
        // requested for the premium profile.
        assertEquals("", premium.getText().toString());
        assertEquals("Ad", free.getText().toString());
    }
}
