/*
 * Tests MainActivity's start gate and main screen. Each test signs in a fresh user through the
 * system property and the shared store, then launches the activity and checks redirects, toasts,
 * profile writes, tab tint and syncing, the permission request and the status updates. Started
 * intents are read one at a time from Robolectric's queue, so several tests drain it before they
 * check the intent they expect.
 */
package com.evrerex.switzerlanddating.Main;

import static com.evrerex.switzerlanddating.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.evrerex.switzerlanddating.Posts.SubmitActivity;
import com.evrerex.switzerlanddating.R;
import com.evrerex.switzerlanddating.Start.RemindActivity;
import com.evrerex.switzerlanddating.Start.StartActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;
import com.nabinbhandari.android.permissions.PermissionsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * setup plus one settle, so the profile read and the listeners have answered before the test
     * checks anything.
     */
    private MainActivity open() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    /**
     * Each call removes and returns the next started intent, or null when none are left.
     */
    private Intent nextStarted(MainActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void signedOutUserIsSentToStart() {
        // With no uid property set, no user counts as signed in.
        System.clearProperty(FirebaseAuth.UID_SETTING);
        // Only create and start run, which shows the redirect happens by the time the activity
        // starts.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().get();
        assertEquals(StartActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingProfileSignsOutWithMessage() throws InterruptedException {
        // The cast passes a null array rather than one null argument, so signIn stores no profile
        // document.
        signIn((Object[]) null);
        Robolectric.buildActivity(MainActivity.class).create().start();
        settle();
        // A missing profile leaves the user signed out.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("Your account has been deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedProfileReadShowsAMessage() throws InterruptedException {
        signIn("user_name", "Anna");
        // The store is a shared static object, so the network is re-enabled in finally to keep the
        // failure from reaching later tests.
        store.disableNetwork();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().get();
            settle();
            assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
            // A failed read only shows the message and does not close the screen.
            assertFalse(activity.isFinishing());
        } finally {
            store.enableNetwork();
        }
    }

    @Test
    public void startGateRemindsOrCachesTheUser() throws InterruptedException {
        String uid = signIn("user_name", "Anna");
        MainActivity activity = open();
        // A normal user's uid is cached in the default shared preferences under user_uid.
        assertEquals(uid, PreferenceManager.getDefaultSharedPreferences(activity).getString("user_uid", null));
        assertFalse(activity.isFinishing());

        // user_remind "yes" sends the user to RemindActivity. Other intents, such as the
        // permission request, are skipped until that one is found, and if it never comes, the null
        // intent ends the loop with an exception.
        signIn("user_name", "Ben", "user_remind", "yes");
        activity = open();
        Intent started;
        do {
            started = nextStarted(activity);
        } while (!started.getComponent().getClassName().equals(RemindActivity.class.getName()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tabsAreTintedAndFollowThePager() throws InterruptedException {
        signIn("user_name", "Anna");
        MainActivity activity = open();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        ViewPager pager = activity.findViewById(R.id.pager);
        // PorterDuffColorFilter compares by colour and mode, so a freshly built filter can be
        // checked against each icon's filter.
        PorterDuffColorFilter pink = new PorterDuffColorFilter(ContextCompat.getColor(activity, R.color.colorPink), PorterDuff.Mode.SRC_IN);
        PorterDuffColorFilter grey = new PorterDuffColorFilter(ContextCompat.getColor(activity, R.color.colorTabs), PorterDuff.Mode.SRC_IN);

        assertEquals(5, tabs.getTabCount());
        // The screen opens on the middle tab, and the pager follows it.
        assertEquals(2, tabs.getSelectedTabPosition());
        assertEquals(2, pager.getCurrentItem());
        for (int i = 0; i < 5; i++) {
            assertNotNull(tabs.getTabAt(i).getIcon());
            // Only the selected tab is pink; all the others are grey.
            assertEquals(i == 2 ? pink : grey, tabs.getTabAt(i).getIcon().getColorFilter());
        }

        // Clicking a tab moves the pager and swaps the tint from the old tab to the new one.
        tabs.getTabAt(4).view.performClick();
        assertEquals(4, pager.getCurrentItem());
        assertEquals(pink, tabs.getTabAt(4).getIcon().getColorFilter());
        assertEquals(grey, tabs.getTabAt(2).getIcon().getColorFilter());

        // The link works both ways: moving the pager selects the matching tab.
        pager.setCurrentItem(1);
        assertEquals(1, tabs.getSelectedTabPosition());
    }

    @Test
    public void newPostMenuOpensSubmitAndBackKeepsTheScreen() throws InterruptedException {
        signIn("user_name", "Anna");
        MainActivity activity = open();
        // The new-post menu item starts SubmitActivity; earlier intents in the queue are skipped.
        shadowOf(activity).clickMenuItem(R.id.menu_main_new_post);
        Intent started;
        do {
            started = nextStarted(activity);
        } while (!started.getComponent().getClassName().equals(SubmitActivity.class.getName()));

        // Back on the main screen does not finish the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void blockedUserIsSentToStartOnce() throws InterruptedException {
        String uid = signIn("user_name", "Anna");
        MainActivity activity = open();
        while (nextStarted(activity) != null) ;

        // The queue was drained just above, so the next intent can only come from this block.
        store.collection("users").document(uid).update(fields("user_blocked", "yes"));
        settle();
        Intent started = nextStarted(activity);
        assertEquals(StartActivity.class.getName(), started.getComponent().getClassName());
        // The redirect clears the task, so back cannot return to the main screen.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, started.getFlags());
        assertEquals("Your account has been deleted", ShadowToast.getTextOfLatestToast());

        // A later profile change, with the user still marked blocked, must not redirect a second
        // time.
        store.collection("users").document(uid).update(fields("user_name", "Anna B."));
        settle();
        assertNull(nextStarted(activity));
    }

    @Test
    public void closedScreenNoLongerWatchesForABlock() throws InterruptedException {
        String uid = signIn("user_name", "Anna");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        // After destroy, the screen must have stopped listening to the profile, so no redirect
        // follows the block.
        controller.pause().stop().destroy();
        while (nextStarted(controller.get()) != null) ;

        store.collection("users").document(uid).update(fields("user_blocked", "yes"));
        settle();
        assertNull(nextStarted(controller.get()));
    }

    @Test
    public void profileGetsTokenAndDefaultSettings() throws InterruptedException {
        // Values already present are kept; the assertions below check the defaults filled in for
        // missing fields.
        String uid = signIn("user_name", "Anna", "show_status", "no", "alert_chats", "no");
        open();
        // The profile's user_token must equal the device's instance-ID token.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), profile(uid).getString("user_token"));
        assertEquals("no", profile(uid).getString("show_status"));
        assertEquals("no", profile(uid).getString("alert_chats"));
        assertEquals("yes", profile(uid).getString("show_profile"));
        assertEquals("any", profile(uid).getString("show_seeking"));
        assertEquals("no", profile(uid).getString("user_premium"));
        // The mobile number default is a fixed string.
        assertEquals("+000000000000", profile(uid).getString("user_mobile"));
        assertEquals("yes", profile(uid).getString("alert_follows"));
    }

    @Test
    public void storagePermissionIsAskedAgainAfterDenial() throws InterruptedException {
        signIn("user_name", "Anna");
        MainActivity activity = open();
        // The first intent started after opening is the storage permission request.
        Intent request = nextStarted(activity);
        assertEquals(PermissionsActivity.class.getName(), request.getComponent().getClassName());

        PermissionsActivity permissions = Robolectric.buildActivity(PermissionsActivity.class, request).setup().get();
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Required permissions", shadowOf(rationale).getTitle().toString());
        // Accepting the rationale dialog leads to the system request for write access to external
        // storage.
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(permissions).getLastRequestedPermission().requestedPermissions);

        // -1 is PackageManager.PERMISSION_DENIED; request code 1 answers the request just made.
        permissions.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1});
        assertTrue(permissions.isFinishing());
        // After a denial, the permissions screen finishes and starts itself again, so the
        // permission is asked for once more.
        assertEquals(PermissionsActivity.class.getName(), shadowOf(permissions).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void statusIsOnlineWhileShownAndOfflineWhenPaused() throws InterruptedException {
        String uid = signIn("user_name", "Anna");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        // Resuming the activity writes "online" to the profile.
        assertEquals("online", profile(uid).getString("user_status"));
        controller.pause();
        // Pausing writes "offline"; the read that follows already sees it.
        assertEquals("offline", profile(uid).getString("user_status"));
    }
}
