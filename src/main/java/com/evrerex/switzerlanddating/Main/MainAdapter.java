package com.evrerex.switzerlanddating.Main;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.evrerex.switzerlanddating.Billing.BillingFragment;
import com.evrerex.switzerlanddating.Chats.ChatsFragment;
import com.evrerex.switzerlanddating.Posts.PostsFragment;

/**
 * Pages of the main screen, one per tab: the premium features, the users and swipe screens
 * (plain pages here), the posts feed and the chats list.
 */
public class MainAdapter extends FragmentPagerAdapter {

    private final int tabCount;

    /**
     * tabCount is the page count; a position past 4 gets an empty Fragment.
     */
    public MainAdapter(FragmentManager fragmentManager, int tabCount) {
        super(fragmentManager);
        this.tabCount = tabCount;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Positions must follow the tab order. Positions 1 and 2 get an empty Fragment, and the
        // main screen opens on position 2.
        switch (position) {
            case 0:
                return new BillingFragment();
            case 3:
                return new PostsFragment();
            case 4:
                return new ChatsFragment();
            default:
                return new Fragment();
        }
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
