/*
 * Hosts the signed-in user's home screen: a five-page swipeable pager whose tabs show only tinted
 * icons, opening on the middle page. It also keeps the user's Firestore profile document in step
 * with the device. It listens live for a block flag, stores the messaging token, fills in missing
 * preference fields with defaults and asks for storage permission. On each start it checks whether
 * the user is signed in and has a profile, and routes to the start or reminder screen when needed.
 * The Firestore handle rootRef and the auth user fields are set in onCreate, refreshed in onStart
 * and shared by every helper. The remaining private helpers rewrite user, chat, match, visit,
 * like, post and comment documents in bulk, mostly copying a name and thumbnail from a profile
 * onto documents that point at it.
 */
package com.evrerex.switzerlanddating.Main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.iid.FirebaseInstanceId;
import com.jaeger.library.StatusBarUtil;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;
import com.evrerex.switzerlanddating.Chats.ChatsClassOld;
import com.evrerex.switzerlanddating.Extra.StatusClass;
import com.evrerex.switzerlanddating.Posts.SubmitActivity;
import com.evrerex.switzerlanddating.R;
import com.evrerex.switzerlanddating.Start.RemindActivity;
import com.evrerex.switzerlanddating.Start.StartActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nullable;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Activity that owns the tab pager and the Firestore calls about the current user; every Firestore
 * result arrives later in a callback, so nothing here waits for a write to finish.
 */
public class MainActivity extends AppCompatActivity {

    TabLayout tabLayout;
    ViewPager viewPager;
    private FirebaseAuth firebaseAuth;
    MainAdapter adapter;
    /**
     * Uid copied once in onCreate and left null when nobody is signed in. UserBlocked and the
     * chat, match, visit and like helpers read this field, while UserToken, UserSettings and
     * onStart take a fresh local uid.
     */
    String currentUser;
    StatusClass statusClass;
    /**
     * Set by UserBlocked only when a user is signed in, otherwise null; removed once a block is
     * seen and again in onDestroy.
     */
    ListenerRegistration listenerRegistrationBlocked;
    // tab titles
    String tabTitle0 = "";
    /**
     * All five titles are empty, so each tab shows only its icon.
     */
    String tabTitle1 = "";
    String tabTitle2 = "";
    String tabTitle3 = "";
    String tabTitle4 = "";
    /**
     * Firestore handle assigned in onCreate; every helper below dereferences it, so none of them
     * may run before onCreate.
     */
    private FirebaseFirestore rootRef;
    private FirebaseUser firebaseUser;
    /**
     * Each of these two collections gets one entry in onCreate.
     */
    HashMap<Integer, String> map = new HashMap<>();
    ArrayList<Integer> arrayInteger = new ArrayList<>();

    // sharedpreferences
    SharedPreferences sharedPreferences;
    /**
     * Single editor kept for the activity's lifetime; onStart writes the user's uid through it.
     */
    SharedPreferences.Editor sharedPreferencesEditor;

    // menu
    Menu menu_main;

    // Tab icons
    private int[] tabIcons = {
            R.drawable.m_tab_profile,
            R.drawable.m_tab_users,
            R.drawable.m_tab_swipe,
            R.drawable.m_tab_posts,
            R.drawable.m_tab_chats
    };

    /**
     * Order matters here: auth and rootRef must be set before UserBlocked runs, and the tabs must
     * exist before icons are tinted and before the adapter reads the tab count.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // theme and translucent light status bar
        setTheme(R.style.AppTheme);
        setContentView(R.layout.main_activity);
        // Makes the status bar translucent so the layout draws under it; the light-mode call below
        // then switches status bar content to dark for the light theme.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        StatusBarUtil.setLightMode(this);

        // sharedpreferences
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        // The editor is created once and reused for every later preference write.
        sharedPreferencesEditor = sharedPreferences.edit();

        firebaseAuth = FirebaseAuth.getInstance();
        firebaseUser = firebaseAuth.getCurrentUser();
        rootRef = FirebaseFirestore.getInstance();

        // With no signed-in user, currentUser stays null; UserBlocked then does nothing, and
        // onStart sends the user to the start screen.
        if(firebaseUser != null) {
            currentUser = firebaseUser.getUid();
        }


        // Must run after rootRef and currentUser are set just above, because the listener path is
        // built from both.
        UserBlocked();

        // Application context is passed so the status helper does not hold on to this activity;
        // onResume and onPause use it.
        statusClass = new StatusClass(getApplicationContext());

        // get viewpager and tab layout
        tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        viewPager = findViewById(R.id.pager);
        // A limit of 6 with only five pages keeps every page in memory, so switching tabs never
        // rebuilds a fragment.
        viewPager.setOffscreenPageLimit(6);

        // five tabs
        tabLayout.addTab(tabLayout.newTab().setText(tabTitle0));
        // Tabs are added in order, so positions 0 to 4 line up with the tabIcons indexes and with
        // the adapter's pages.
        tabLayout.addTab(tabLayout.newTab().setText(tabTitle1));
        tabLayout.addTab(tabLayout.newTab().setText(tabTitle2));
        tabLayout.addTab(tabLayout.newTab().setText(tabTitle3));
        tabLayout.addTab(tabLayout.newTab().setText(tabTitle4));

        // set tab icons
        tabLayout.getTabAt(0).setIcon(tabIcons[0]);
        // getTabAt cannot return null for positions 0 to 4 because exactly five tabs were added
        // above.
        tabLayout.getTabAt(1).setIcon(tabIcons[1]);
        tabLayout.getTabAt(2).setIcon(tabIcons[2]);
        tabLayout.getTabAt(3).setIcon(tabIcons[3]);
        tabLayout.getTabAt(4).setIcon(tabIcons[4]);

        // tint icons, the initially selected tab 2 in pink
        // Only tab 2 starts pink to match the select() call further down; the selected and
        // unselected callbacks keep the tinting in step after that.
        tabLayout.getTabAt(0).getIcon().setColorFilter(ContextCompat.getColor(this, R.color.colorTabs), PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(1).getIcon().setColorFilter(ContextCompat.getColor(this, R.color.colorTabs), PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(2).getIcon().setColorFilter(ContextCompat.getColor(this, R.color.colorPink), PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(3).getIcon().setColorFilter(ContextCompat.getColor(this, R.color.colorTabs), PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(4).getIcon().setColorFilter(ContextCompat.getColor(this, R.color.colorTabs), PorterDuff.Mode.SRC_IN);


        // The page count comes from the tab count, 5 here, so each tab maps to exactly one page.
        adapter = new MainAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);

        // A fixed sample value and a greeting string are stored at startup.
        arrayInteger.add(11111);
        map.put(0, getString(R.string.string_hello));

        // Swiping the pager selects the matching tab; the tab listener below moves the pager when
        // a tab is tapped, so the two stay in sync in both directions.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Moving the pager to the tapped position keeps the visible page matching the
                // highlighted tab.
                viewPager.setCurrentItem(tab.getPosition());
                // change icon for active tab
                tabLayout.getTabAt(tab.getPosition()).getIcon().setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.colorPink), PorterDuff.Mode.SRC_IN);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // change icon for inactive tab
                tabLayout.getTabAt(tab.getPosition()).getIcon().setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.colorTabs), PorterDuff.Mode.SRC_IN);
            }

            // Tapping the tab that is already selected does nothing.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

        });
        // Selecting position 2 fires onTabUnselected for the previously selected tab and
        // onTabSelected for tab 2, which moves the pager to the middle page and confirms its pink
        // tint.
        tabLayout.getTabAt(2).select();

        // These three start network or permission work that finishes later, so their Firestore
        // writes may land in any order.
        UserToken();
        UserFeatures();
        RequestPermissions();


    }

    /**
     * Asks for storage write access through the permissions library, showing the given rationale
     * text and dialog titles. A denial calls this method again, so the user is asked repeatedly
     * until access is granted.
     */
    private void RequestPermissions(){

        Permissions.check(this, new String[]{WRITE_EXTERNAL_STORAGE}, getResources().getString(R.string.we_need_permissions_to_audio_video_calls),
                new Permissions.Options()
                        .setRationaleDialogTitle(getResources().getString(R.string.required_permissions)).setSettingsDialogTitle(getResources().getString(R.string.required_permissions)),
                new PermissionHandler() {
                    // Nothing extra is needed once access is granted.
                    @Override
                    public void onGranted() {

                    }

                    @Override
                    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                        // Re-entering the request makes the prompt come back after every denial.
                        RequestPermissions();
                    }
                });

    }


    /**
     * Attaches a live snapshot listener to users/{currentUser}. When the document's user_blocked
     * field equals "yes", the method shows a toast, restarts at StartActivity in a fresh task and
     * detaches the listener. It does nothing when nobody is signed in.
     */
    private void UserBlocked(){

        if(firebaseUser != null){

            listenerRegistrationBlocked = rootRef.collection("users").document(currentUser).addSnapshotListener(new EventListener<DocumentSnapshot>() {
                @Override
                public void onEvent(@Nullable DocumentSnapshot documentSnapshot, @Nullable FirebaseFirestoreException e) {

                    // The snapshot is null when the listener reports an error through e, in which
                    // case the event is ignored.
                    if(documentSnapshot != null) {

                        final String userBlocked = documentSnapshot.getString("user_blocked");


                        // A missing field reads as null, so the null check comes first; the match
                        // is exact and case-sensitive, so "Yes" does not block.
                        if (userBlocked != null) {
                            if (userBlocked.equals("yes")) {
                                Toast.makeText(MainActivity.this, getResources().getString(R.string.your_account_has_been_deleted), Toast.LENGTH_LONG).show();
                                Intent mainStartIntent = new Intent(MainActivity.this, StartActivity.class);
                                // NEW_TASK with CLEAR_TASK removes this activity and the rest of
                                // the task, so Back cannot return to the main screen.
                                mainStartIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(mainStartIntent);
                                // Detaching here stops later snapshots from launching
                                // StartActivity a second time.
                                listenerRegistrationBlocked.remove();
                            }
                        }


                    }
                }
            });
        }

    }


    /**
     * Reads the user's profile and, only if it exists, writes the device's current instance token
     * into its user_token field. A failed read or a missing document writes nothing.
     */
    private void UserToken(){

        if (firebaseUser != null) {

            final String currentUser = firebaseUser.getUid();

            rootRef.collection("users").document(currentUser).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                @Override
                public void onComplete(@NonNull Task<DocumentSnapshot> task) {

                    // A failed read stores no token.
                    if (task.isSuccessful() && task.getResult().exists()) {

                        // Fetched only once the profile is known to exist, because update() needs
                        // an existing document.
                        final String deviceToken = FirebaseInstanceId.getInstance().getToken();

                        Map<String, Object> docData = new HashMap<>();
                        docData.put("user_token", deviceToken);
                        // update() changes only user_token and leaves every other profile field as
                        // it is.
                        rootRef.collection("users").document(currentUser).update(docData);
                    }

                }
            });
        }

    }


    /**
     * Makes seventeen separate UserSettings calls, each doing its own read of the same profile
     * document and possibly its own update. Fields that already hold a value are never
     * overwritten, so running this on every launch only fills in gaps.
     */
    private void UserFeatures(){

        // Show Profile
        UserSettings("show_profile", "yes");
        // Show Status
        UserSettings("show_status", "yes");
        // Show Marital
        UserSettings("show_marital", "any");
        // Show Sexual
        UserSettings("show_sexual", "any");
        // Show Seeking
        UserSettings("show_seeking", "any");
        // Share location yes or no
        UserSettings("share_location", "yes");
        // Share birth date / age yes or no
        UserSettings("share_birthage", "yes");
        // Share last visit yes or no
        UserSettings("share_visits", "yes");
        // Is the user verified
        UserSettings("user_verified", "no");
        // Current user is premium yes or no
        UserSettings("user_premium", "no");
        // Mobile number placeholder
        UserSettings("user_mobile", "+000000000000");

        // Alert Match yes or no
        UserSettings("alert_match", "yes");
        // Alert Chat yes or no
        UserSettings("alert_chats", "yes");
        // Alert Like yes or no
        UserSettings("alert_likes", "yes");
        // Alert Super yes or no
        UserSettings("alert_super", "yes");
        // Alert Visit yes or no
        UserSettings("alert_visits", "yes");
        // Alert Follow yes or no
        UserSettings("alert_follows", "yes");

    }
    /**
     * Reads users/{uid} and, if the document exists and the field named by userString is absent,
     * writes userCheck into it. For example, with show_status missing and show_profile set to
     * "no", UserSettings("show_status", "yes") adds show_status "yes", while
     * UserSettings("show_profile", "yes") leaves "no" in place.
     */
    private void UserSettings(final String userString, final String userCheck){

        if (firebaseUser != null) {

            final String currentUser = firebaseUser.getUid();

            rootRef.collection("users").document(currentUser).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                @Override
                public void onComplete(@NonNull Task<DocumentSnapshot> task) {

                    // Checking success before getResult() and exists() before update() keeps both
                    // from acting on a failed read or a missing document.
                    if (task.isSuccessful() && task.getResult().exists()) {

                        final String showString = task.getResult().getString(userString);

                        // Only a null value counts as unset, so an empty string already stored is
                        // kept.
                        if(showString == null){
                            Map<String, Object> docData = new HashMap<>();
                            docData.put(userString, userCheck);
                            rootRef.collection("users").document(currentUser).update(docData);
                        }

                    }

                }
            });
        }

    }






    /**
     * Runs on every return to the screen, so it re-reads the auth user in case they signed out
     * while away. With no user it goes to the start screen. Otherwise it loads the profile: a
     * remind flag opens the reminder screen, a present profile saves the uid locally, and a
     * missing profile signs the user out.
     */
    @Override
    protected void onStart() {
        super.onStart();

        firebaseAuth = FirebaseAuth.getInstance();
        firebaseUser = firebaseAuth.getCurrentUser();

        if (firebaseUser == null) {

            // finish() removes this activity so Back from the start screen does not come back
            // here.
            Intent start = new Intent(MainActivity.this, StartActivity.class);
            startActivity(start);
            finish();

        } else {

            final String currentUser = firebaseUser.getUid();

            // The uid is a final local so the callback below captures it instead of the field set
            // in onCreate.
            rootRef.collection("users").document(currentUser).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                @Override
                public void onComplete(@NonNull final Task<DocumentSnapshot> task) {


                    if (task.isSuccessful()) {

                        // check if users profile exists in firestore database
                        if(task.getResult().exists()) {

                            String userRemind = task.getResult().getString("user_remind");
                            String userBlocked = task.getResult().getString("user_blocked");

                            // No return follows the redirect, so the uid below is still saved when
                            // the reminder screen opens.
                            if(userRemind != null) {
                                if (userRemind.equals("yes")) {
                                    Intent remindIntent = new Intent(MainActivity.this, RemindActivity.class);
                                    startActivity(remindIntent);
                                    finish();
                                }
                            }

                            // commit() writes the preference synchronously before the callback
                            // ends, under the key user_uid.
                            sharedPreferencesEditor.putString("user_uid", currentUser);
                            sharedPreferencesEditor.commit();


                        }
                        // users profile does not exist in firestore database
                        else {

                            // show warning message with a toast
                            firebaseAuth.signOut();
                            Toast.makeText(MainActivity.this, getResources().getString(R.string.your_account_has_been_deleted), Toast.LENGTH_LONG).show();
                            startActivity(new Intent(MainActivity.this, StartActivity.class));
                            finish();

                        }



                    } else {

                        // A failed read only shows a short toast; the user stays on this screen
                        // and nothing is retried.
                        Toast.makeText(MainActivity.this, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();

                    }


                }
            });


        }

    }


    /**
     * Marks the user online each time the screen comes to the front; onPause sets offline, so the
     * status tracks whether this screen is visible.
     */
    @Override
    protected void onResume() {
        super.onResume();

        statusClass.UserStatus("online");
        // Posts a runnable to run 20000 ms (20 s) later on the main thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
            }
        }, 20000);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Called on every pause, including when another activity from this app covers this one.
        statusClass.UserStatus("offline");

    }

    @Override
    protected void onDestroy() {
        // Detaching here stops snapshot events from reaching a destroyed activity; the null check
        // covers launches with no signed-in user.
        super.onDestroy();
        // The block listener lives as long as this screen.
        if (listenerRegistrationBlocked != null) {
            listenerRegistrationBlocked.remove();
        }
    }


    @Override
    public void onBackPressed() {

        // Sends the whole task to the background instead of finishing, so reopening the app
        // returns to this screen as it was.
        moveTaskToBack(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // Keeps a reference to the inflated menu after it is built.
        menu_main = menu;

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the new-post item is handled here; any other item falls through to the superclass.
        switch (item.getItemId()){

            case R.id.menu_main_new_post:

                Intent newPostIntent = new Intent(MainActivity.this, SubmitActivity.class);
                startActivity(newPostIntent);
                return true;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);




    }


    private void AdminDatabaseSyncAndUpdateFix(){


    }






    /**
     * Scans every document in users and sets the field userString to userCheck where the field is
     * missing or equals "any"; any other value is kept. For example, with userCheck "all", a
     * show_marital of "any" or a missing one becomes "all", while "single" stays. The signed-in
     * check only gates the run; the current uid plays no part.
     */
    private void ShowSettingsMigrate(final String userString, final String userCheck){

        if (firebaseUser != null) {

            rootRef.collection("users").get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                public void onComplete(@NonNull Task<QuerySnapshot> task) {
                    for (QueryDocumentSnapshot document : task.getResult()){

                        String showString = document.getString(userString);
                        if(showString != null){
                            if(showString.equals("any")){

                                Map<String, Object> docData = new HashMap<>();
                                docData.put(userString, userCheck);
                                rootRef.collection("users").document(document.getId()).update(docData);

                            }
                        } else {
                            Map<String, Object> docData = new HashMap<>();
                            docData.put(userString, userCheck);
                            rootRef.collection("users").document(document.getId()).update(docData);
                        }
                    }

                }
            });
        }

    }




    /**
     * Scans every user. Where userString holds exactly "anywhere", it writes "Anywhere" to the
     * fixed field show_location. Where userString is missing, it copies the user's user_state
     * value into userString. Any other value is left alone, so a second run changes only documents
     * still holding the lowercase form.
     */
    private void ShowLocationMigrate(final String userString){

        if (firebaseUser != null) {

            rootRef.collection("users").get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                public void onComplete(@NonNull Task<QuerySnapshot> task) {
                    for (QueryDocumentSnapshot document : task.getResult()){

                        String showString = document.getString(userString);
                        if(showString != null){
                            // The comparison is case-sensitive, so a document already holding
                            // "Anywhere" is not rewritten.
                            if(showString.equals("anywhere")){

                                Map<String, Object> docData = new HashMap<>();
                                docData.put("show_location", "Anywhere");
                                rootRef.collection("users").document(document.getId()).update(docData);


                            }
                        } else {

                            // getString returns null when user_state is also absent, and that null
                            // is what gets stored.
                            final String userCountry = document.getString("user_state");
                            Map<String, Object> docData = new HashMap<>();
                            docData.put(userString, userCountry);
                            rootRef.collection("users").document(document.getId()).update(docData);

                        }
                    }

                }
            });
        }

    }








    /**
     * Goes through every document in the top-level chats collection and adds an empty chat_image
     * field where none exists, so every message document carries the field. Documents that already
     * have one, even an empty one, are not touched.
     */
    private void MigrateChatMessagesToUserProfiles(){

        if (firebaseUser != null) {

            // get all documents from the chats collection
            rootRef.collection("chats")
                    .get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<QuerySnapshot> task) {

                            if (task.isSuccessful()) {

                                for (QueryDocumentSnapshot document : task.getResult()) {

                                    String chatImage = document.getString("chat_image");

                                    // add an empty image to messages without one
                                    if(chatImage == null){

                                        HashMap<String, Object> chatsData = new HashMap<>();

                                        chatsData.put("chat_image", "");
                                        rootRef.collection("chats").document(document.getId()).update(chatsData);

                                    }

                                }

                            }

                        }
                    });


        }
    }



    /**
     * Copies the current user's messages from the top-level chats collection into
     * users/{uid}/chats/{otherUid}/chats, once per user as recorded by the sync_chat flag. A first
     * pass copies messages the user sent and a second pass copies those they received. The second
     * pass is started inside the first pass's callback, so it begins only after the first query
     * has returned.
     */
    private void MigrateChatMessagesToUserProfile(){

        if (firebaseUser != null) {

            rootRef.collection("users").document(currentUser).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                @Override
                public void onComplete(@NonNull Task<DocumentSnapshot> userTask) {

                    if(userTask.isSuccessful()){

                        String syncChat = userTask.getResult().getString("sync_chat");

                        // A null sync_chat means this user has never been copied; any stored value
                        // skips the whole copy.
                        if(syncChat == null){

                            // get all chat documents to copy the SENDER messages
                            rootRef.collection("chats").orderBy("chat_datesent", Query.Direction.ASCENDING)
                                    .get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                                        @Override
                                        public void onComplete(@NonNull Task<QuerySnapshot> task) {

                                            if (task.isSuccessful()) {

                                                for (QueryDocumentSnapshot document : task.getResult()) {

                                                    // Maps the stored fields onto the ChatsClassOld
                                                    // getters read below; the sender and receiver
                                                    // comparisons assume both fields are present.
                                                    ChatsClassOld chatsClass = document.toObject(ChatsClassOld.class);

                                                    //MESSAGES SENDER
                                                    if(chatsClass.getChat_sender().equals(currentUser)){

                                                        HashMap<String, Object> chatsData = new HashMap<>();

                                                        chatsData.put("chat_datesent", chatsClass.getChat_datesent());
                                                        chatsData.put("chat_dateseen", chatsClass.getChat_dateseen());
                                                        chatsData.put("chat_sender", chatsClass.getChat_sender());
                                                        chatsData.put("chat_receiver", chatsClass.getChat_receiver());
                                                        chatsData.put("chat_message", chatsClass.getChat_message());
                                                        chatsData.put("chat_seenchat", chatsClass.getChat_seenchat());
                                                        chatsData.put("delete_sender", chatsClass.getDelete_sender());
                                                        chatsData.put("delete_receiver", chatsClass.getDelete_receiver());
                                                        // Copied messages always get an empty chat_image,
                                                        // whatever the source document held.
                                                        chatsData.put("chat_image", "");

                                                        // Sent messages are filed under the receiver's uid,
                                                        // so each conversation collects under the other
                                                        // person's id; add() gives each copy a new generated
                                                        // id.
                                                        rootRef.collection("users").document(currentUser).collection("chats").document(chatsClass.getChat_receiver()).collection("chats").add(chatsData);

                                                    }

                                                }

                                                // get all chat documents again to copy the RECEIVER messages
                                                rootRef.collection("chats").orderBy("chat_datesent", Query.Direction.ASCENDING)
                                                        .get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                                                            @Override
                                                            public void onComplete(@NonNull Task<QuerySnapshot> task) {

                                                                if (task.isSuccessful()) {

                                                                    for (QueryDocumentSnapshot document : task.getResult()) {

                                                                        ChatsClassOld chatsClass = document.toObject(ChatsClassOld.class);

                                                                        //MESSAGES RECEIVER
                                                                        if(chatsClass.getChat_receiver().equals(currentUser)){

                                                                            HashMap<String, Object> chatsData = new HashMap<>();

                                                                            chatsData.put("chat_datesent", chatsClass.getChat_datesent());
                                                                            chatsData.put("chat_dateseen", chatsClass.getChat_dateseen());
                                                                            chatsData.put("chat_sender", chatsClass.getChat_sender());
                                                                            chatsData.put("chat_receiver", chatsClass.getChat_receiver());
                                                                            chatsData.put("chat_message", chatsClass.getChat_message());
                                                                            chatsData.put("chat_seenchat", chatsClass.getChat_seenchat());
                                                                            chatsData.put("delete_sender", chatsClass.getDelete_sender());
                                                                            chatsData.put("delete_receiver", chatsClass.getDelete_receiver());
                                                                            chatsData.put("chat_image", "");

                                                                            // Received messages are filed under the sender's
                                                                            // uid, the mirror image of the first pass, so both
                                                                            // directions of a conversation end up in the same
                                                                            // subcollection.
                                                                            rootRef.collection("users").document(currentUser).collection("chats").document(chatsClass.getChat_sender()).collection("chats").add(chatsData);

                                                                        }

                                                                    }

                                                                }
                                                            }
                                                        });


                                            }
                                        }
                                    });


                            // Written right after the first query is issued, without waiting for
                            // the copies, so later runs skip the copy whatever its outcome.
                            Map<String, Object> userData = new HashMap<>();
                            userData.put("sync_chat", "yes");
                            rootRef.collection("users").document(currentUser).update(userData);



                        }
                    }
                }
            });

        }
    }








    /**
     * For each conversation document in users/{uid}/chats, loads the profile whose uid is stored
     * in that document's user_receiver and writes user_image and user_name back onto the
     * conversation. A profile read that fails registers no success callback, so that conversation
     * is left unchanged.
     */
    private void AdminChatsAddUserNameAndImage() {

        if (firebaseUser != null){
            rootRef.collection("users").document(currentUser).collection("chats").get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                public void onComplete(@NonNull Task<QuerySnapshot> task1) {
                    if(task1.isSuccessful()){
                        for(final QueryDocumentSnapshot document1 : task1.getResult()) {

                            // One profile read per conversation is issued in parallel; the
                            // document variable is final so each callback writes to its own
                            // conversation.
                            rootRef.collection("users").document(document1.getString("user_receiver")).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                @Override
                                public void onSuccess(DocumentSnapshot documentSnapshot) {

                                    HashMap<String, Object> userInfo = new HashMap<>();

                                    // For a profile that exists, the thumbnail goes to user_image
                                    // and the display name to user_name.
                                    if(documentSnapshot.exists()){
                                        userInfo.put("user_image", documentSnapshot.getString("user_thumb"));
                                        userInfo.put("user_name", documentSnapshot.getString("user_name"));
                                    } else {
                                        userInfo.put("user_image", documentSnapshot.getString("thumb"));
                                        userInfo.put("user_name", documentSnapshot.getString("deleted"));
                                    }

                                    rootRef.collection("users").document(currentUser).collection("chats").document(document1.getString("user_receiver")).update(userInfo);
                                }
                            });
                        }

                    }
                }
            });
        }
    }








    /**
     * Same pattern for the user's matches subcollection: each match document's user_matches uid
     * selects a profile, and its thumbnail and name are copied into match_im and match_nm on that
     * match document.
     */
    private void AdminMatchesAddUserNameAndImage() {

        if (firebaseUser != null){

            rootRef.collection("users").document(currentUser).collection("matches").get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                public void onComplete(@NonNull Task<QuerySnapshot> task1) {
                    if(task1.isSuccessful()){
                        for(final QueryDocumentSnapshot document1 : task1.getResult()) {

                            rootRef.collection("users").document(document1.getString("user_matches")).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                @Override
                                public void onSuccess(DocumentSnapshot documentSnapshot) {

                                    HashMap<String, Object> userInfo = new HashMap<>();

                                    if(documentSnapshot.exists()){
                                        userInfo.put("match_im", documentSnapshot.getString("user_thumb"));
                                        userInfo.put("match_nm", documentSnapshot.getString("user_name"));
                                    } else {
                                        userInfo.put("match_im", documentSnapshot.getString("thumb"));
                                        userInfo.put("match_nm", documentSnapshot.getString("deleted"));
                                    }

                                    // The target document id is the matched user's uid, so each
                                    // match document is assumed to be stored under the uid it
                                    // points to.
                                    rootRef.collection("users").document(currentUser).collection("matches").document(document1.getString("user_matches")).update(userInfo);
                                }
                            });
                        }

                    }
                }
            });

        }
    }












    /**
     * Same pattern for the visits subcollection, keyed by user_visitor, writing visit_im and
     * visit_nm onto each visit document from the visitor's profile.
     */
    private void AdminVisitsAddUserNameAndImage() {

        if (firebaseUser != null){

            rootRef.collection("users").document(currentUser).collection("visits").get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                public void onComplete(@NonNull Task<QuerySnapshot> task1) {
                    if(task1.isSuccessful()){
                        for(final QueryDocumentSnapshot document1 : task1.getResult()) {

                            rootRef.collection("users").document(document1.getString("user_visitor")).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                @Override
                                public void onSuccess(DocumentSnapshot documentSnapshot) {

                                    HashMap<String, Object> userInfo = new HashMap<>();

                                    if(documentSnapshot.exists()){
                                        userInfo.put("visit_im", documentSnapshot.getString("user_thumb"));
                                        userInfo.put("visit_nm", documentSnapshot.getString("user_name"));
                                    } else {
                                        userInfo.put("visit_im", documentSnapshot.getString("thumb"));
                                        userInfo.put("visit_nm", documentSnapshot.getString("deleted"));
                                    }

                                    // The visit document is addressed by the visitor's uid, so
                                    // visits are assumed to be stored one per visitor under that
                                    // id.
                                    rootRef.collection("users").document(currentUser).collection("visits").document(document1.getString("user_visitor")).update(userInfo);
                                }
                            });
                        }

                    }
                }
            });

        }
    }













    /**
     * Same pattern for the likes subcollection, keyed by user_likes, writing likes_im and likes_nm
     * from the liking user's profile.
     */
    private void AdminLikesAddUserNameAndImage() {

        if (firebaseUser != null){

            rootRef.collection("users").document(currentUser).collection("likes").get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                public void onComplete(@NonNull Task<QuerySnapshot> task1) {
                    if(task1.isSuccessful()){
                        for(final QueryDocumentSnapshot document1 : task1.getResult()) {

                            rootRef.collection("users").document(document1.getString("user_likes")).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                @Override
                                public void onSuccess(DocumentSnapshot documentSnapshot) {

                                    HashMap<String, Object> userInfo = new HashMap<>();

                                    if(documentSnapshot.exists()){
                                        userInfo.put("likes_im", documentSnapshot.getString("user_thumb"));
                                        userInfo.put("likes_nm", documentSnapshot.getString("user_name"));
                                    } else {
                                        userInfo.put("likes_im", documentSnapshot.getString("thumb"));
                                        userInfo.put("likes_nm", documentSnapshot.getString("deleted"));
                                    }

                                    // Each like document is addressed by the liker's uid taken
                                    // from user_likes.
                                    rootRef.collection("users").document(currentUser).collection("likes").document(document1.getString("user_likes")).update(userInfo);


                                }
                            });
                        }

                    }
                }
            });

        }
    }













    /**
     * Reads every post and, for each one that names its author in post_user, loads that author's
     * profile and writes the name and thumbnail into post_uname and post_uthumb. The post is
     * addressed by its post_uid field rather than by the snapshot id.
     */
    private void AdminPostsAddUserNameAndThumb() {


        if (firebaseUser != null){

            rootRef.collection("posts").get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                public void onComplete(@NonNull Task<QuerySnapshot> task) {


                    if(task.isSuccessful()){
                        for(final QueryDocumentSnapshot document : task.getResult()) {


                            // Posts without a post_user are skipped, since there is no profile to
                            // read for them.
                            if(document.getString("post_user") != null){


                                rootRef.collection("users").document(document.getString("post_user")).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                    @Override
                                    public void onSuccess(DocumentSnapshot documentSnapshot1) {


                                        HashMap<String, Object> userInfo = new HashMap<>();
                                        // No exists() check here: for a missing author, getString
                                        // yields null for both fields and those nulls are written.
                                        userInfo.put("post_uname", documentSnapshot1.getString("user_name"));
                                        userInfo.put("post_uthumb", documentSnapshot1.getString("user_thumb"));




                                        rootRef.collection("posts").document(document.getString("post_uid")).update(userInfo);





                                    }
                                });








                            }

                        }

                    }
                }
            });

        }

    }















    /**
     * Walks three levels, each started from the previous level's callback: every post, then that
     * post's comments, then each commenter's profile. The commenter's name and thumbnail are
     * written into comment_uname and comment_uthumb on the comment document, which is addressed by
     * its comment_uid field.
     */
    private void AdminCommentsAddUserNameAndThumb() {


        if (firebaseUser != null){

            rootRef.collection("posts").get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                public void onComplete(@NonNull Task<QuerySnapshot> task1) {


                    if(task1.isSuccessful()){
                        for(final QueryDocumentSnapshot document1 : task1.getResult()) {


                                // The comments path is built from the post's post_uid field, so
                                // each post must carry one that matches its document id.
                                rootRef.collection("posts").document(document1.getString("post_uid")).collection("comments").get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                                    @Override
                                    public void onComplete(@NonNull Task<QuerySnapshot> task) {


                                        if(task.isSuccessful()){

                                            for(final QueryDocumentSnapshot document : task.getResult()) {

                                                // Every comment document must carry comment_user;
                                                // requireNonNull throws a NullPointerException
                                                // inside this callback when it is missing.
                                                rootRef.collection("users").document(Objects.requireNonNull(document.getString("comment_user"))).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                                    @Override
                                                    public void onSuccess(DocumentSnapshot documentSnapshot) {


                                                            HashMap<String, Object> userInfo = new HashMap<>();

                                                            if(documentSnapshot.exists()){
                                                                userInfo.put("comment_uname", documentSnapshot.getString("user_name"));
                                                                userInfo.put("comment_uthumb", documentSnapshot.getString("user_thumb"));
                                                            } else {
                                                                userInfo.put("comment_uname", documentSnapshot.getString("deleted"));
                                                                userInfo.put("comment_uthumb", documentSnapshot.getString("thumb"));
                                                            }

                                                            // Both the post id and the comment id come from
                                                            // stored fields, not from snapshot ids, so each must
                                                            // equal the real document id for the update to find
                                                            // its target.
                                                            rootRef.collection("posts").document(document1.getString("post_uid")).collection("comments").document(document.getString("comment_uid")).update(userInfo);


                                                    }
                                                });


                                            }


                                        }
                                    }
                                });




                        }

                    }
                }
            });

        }

    }




}
