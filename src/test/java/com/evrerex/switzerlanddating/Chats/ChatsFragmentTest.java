/*
 * Tests for the chats tab. They seed chat documents under a freshly signed-in user, open
 * MainActivity on tab 4 and check the list's order, its live updates, the empty state, the banner
 * for free users, and that a destroyed fragment no longer follows changes.
 */
package com.evrerex.switzerlanddating.Chats;

import static com.evrerex.switzerlanddating.AppTestSupport.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evrerex.switzerlanddating.Main.MainActivity;
import com.evrerex.switzerlanddating.R;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.Timestamp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ChatsFragmentTest {

    /**
     * Index 4 is the chats tab, as MainAdapter maps it.
     */
    private MainActivity openChats() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(4).select();
        return activity;
    }

    /**
     * The document id is the name itself, so seeding the same name twice overwrites one chat
     * instead of adding a second.
     */
    private static void chat(String uid, String name, long seconds) {
        store.collection("users").document(uid).collection("chats").document(name).set(fields(
                "user_name", name, "user_receiver", name, "user_datesent", new Timestamp(seconds, 0)));
    }

    /**
     * Reads a laid-out child by index; this matches list order only while the list is scrolled to
     * the top, which these short lists are.
     */
    private static String row(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.textViewChatsName)).getText().toString();
    }

    @Test
    public void chatsShowNewestFirstAndAChatAddedWhileOpen() throws InterruptedException {
        String uid = signIn("user_name", "Anna");
        chat(uid, "Marc", 1700000000L);
        chat(uid, "Lea", 1700000600L);
        MainActivity activity = openChats();
        RecyclerView list = activity.findViewById(R.id.recyclerViewChatsView);
        // Waits until both seeded chats are bound rather than for a fixed time.
        settle(() -> list.getChildCount() == 2);
        // The newer chat has the larger seconds value (1700000600 against 1700000000), so it comes
        // first.
        assertEquals("Lea", row(list, 0));
        assertEquals("Marc", row(list, 1));
        // Once data arrives, the list's container is shown and the loading shimmer is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.chatsSwipeRefreshLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.shimmerLayoutChatsContent).getVisibility());

        // Added after the list is on screen, so it only appears if the fragment is listening for
        // changes; its larger time puts it first.
        chat(uid, "Noah", 1700001200L);
        settle(() -> list.getChildCount() == 3);
        assertEquals("Noah", row(list, 0));
    }

    @Test
    public void closedChatsStopFollowingChanges() throws InterruptedException {
        String uid = signIn("user_name", "Anna");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        ChatsFragment chats = null;
        // Finds the chats fragment among the main screen's pages, which setup has already created.
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ChatsFragment) {
                chats = (ChatsFragment) fragment;
            }
        }
        controller.pause().stop().destroy();
        // Keeps the adapter held at destruction, for comparison after the next change.
        Object adapter = chats.mAdapter;

        chat(uid, "Noah", 1700001200L);
        settle();
        // The fragment still holds the same adapter after a new chat arrives, which shows the
        // destroyed fragment did not react.
        assertSame(adapter, chats.mAdapter);
    }

    @Test
    public void noChatsShowTheEmptyLayout() throws InterruptedException {
        signIn("user_name", "Anna");
        View empty = openChats().findViewById(R.id.linearLayoutChatsEmpty);
        // With no chats seeded, the test waits until the empty layout becomes visible.
        settle(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void bannerShowsUnlessPremium() throws InterruptedException {
        // A premium user ("yes") and a free user each get their own activity; signIn changes the
        // current uid between the two launches.
        signIn("user_name", "Anna", "user_premium", "yes");
        AdView premium = openChats().findViewById(R.id.adViewChats);
        signIn("user_name", "Ben");
        AdView free = openChats().findViewById(R.id.adViewChats);
        // One settle lets both activities finish their profile reads.
        settle();
        // The premium banner stays empty and the free user's banner shows "Ad".
        assertEquals("", premium.getText().toString());
        assertEquals("Ad", free.getText().toString());
    }
}
