/*
 * Shows the signed-in user's chats as a paged list read from users/{uid}/chats, newest first by
 * user_datesent, and loads a banner ad for non-premium users when premium features are enabled.
 * onCreateView puts the screen in its loading state, builds the adapter through UserRecyclerView,
 * then registers a snapshot listener that calls UserRecyclerView again on every change. The
 * adapter's loading-state callbacks move the screen between the shimmer, the list and the empty
 * notice, and pull-to-refresh also goes back through UserRecyclerView.
 */
package com.evrerex.switzerlanddating.Chats;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.firebase.ui.firestore.paging.FirestorePagingAdapter;
import com.firebase.ui.firestore.paging.FirestorePagingOptions;
import com.firebase.ui.firestore.paging.LoadingState;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.evrerex.switzerlanddating.Message.MessageClass;
import com.evrerex.switzerlanddating.R;

import java.util.Objects;

import javax.annotation.Nullable;

public class ChatsFragment extends Fragment {

    private RecyclerView recyclerViewChatsView;
    /**
     * Read once when the fragment object is created, so a later sign-in or sign-out does not
     * update it.
     */
    FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
    FirebaseFirestore firebaseFirestore = FirebaseFirestore.getInstance();
    /**
     * Uid of the signed-in user; every Firestore path in this class is built from it, so
     * onCreateView needs a signed-in user.
     */
    String currentUser;
    LinearLayout linearLayoutChatsEmpty, linearLayoutChatsButton;
    ShimmerFrameLayout shimmerLayoutChatsContent;
    TextView textViewChatsSubmitButton;
    Toolbar toolbarPost;
    SharedPreferences prefs;
    /**
     * user_current_premium holds the user document's user_premium field, and
     * billing_premium_features is a string resource that turns the ad check on when it equals
     * "yes".
     */
    String user_current_premium, billing_premium_features;
    AdRequest adRequest;
    private AdView adViewChats;
    private SwipeRefreshLayout chatsSwipeRefreshLayout;
    /**
     * The adapter currently attached to the RecyclerView; it is null until the first
     * UserRecyclerView call.
     */
    FirestorePagingAdapter<MessageClass, ChatsHolder> mAdapter;
    CollectionReference mDatabase;
    /**
     * Kept so that onDestroyView can detach the snapshot listener.
     */
    ListenerRegistration listenerRegistrationChats;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.chats_fragment, container, false);

        if (firebaseUser != null) {
            currentUser = firebaseUser.getUid();
        }

        prefs = requireActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);

        chatsSwipeRefreshLayout = root.findViewById(R.id.chatsSwipeRefreshLayout);
        // Start in the loading state: the list and empty notice are hidden, and the shimmer is
        // visible and animating until the adapter reports LOADED or an empty FINISHED.
        chatsSwipeRefreshLayout.setVisibility(View.GONE);

        linearLayoutChatsEmpty = root.findViewById(R.id.linearLayoutChatsEmpty);
        linearLayoutChatsEmpty.setVisibility(View.GONE);

        shimmerLayoutChatsContent = root.findViewById(R.id.shimmerLayoutChatsContent);
        shimmerLayoutChatsContent.setVisibility(View.VISIBLE);
        billing_premium_features = getResources().getString(R.string.billing_premium_features);

        shimmerLayoutChatsContent.startShimmer();
        adViewChats = root.findViewById(R.id.adViewChats);
        recyclerViewChatsView = root.findViewById(R.id.recyclerViewChatsView);
        // Fixed size lets RecyclerView skip re-measuring itself when item content changes.
        recyclerViewChatsView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerViewChatsView.setLayoutManager(mLayoutManager);
        // Assigned before UserRecyclerView and the listener below, because both query this
        // collection.
        mDatabase = firebaseFirestore.collection("users").document(currentUser).collection("chats");

        // The paging adapter observes LiveData, which only the main thread may do.
        UserRecyclerView();
        //Show ads to users without premium
        adPremium();


        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 50000);


        // A snapshot listener fires once with the current data and again on every change. Each
        // time, the whole paging adapter is rebuilt, so new chats appear after the adapter reloads
        // from the top. The listener is removed with the view.
        listenerRegistrationChats = mDatabase.addSnapshotListener(new com.google.firebase.firestore.EventListener<QuerySnapshot>() {
            @Override
            public void onEvent(@Nullable QuerySnapshot snapshot, @Nullable FirebaseFirestoreException e) {
                if (snapshot != null) {
                    UserRecyclerView();

                }
            }
        });


        return root;
    }

    /**
     * Reads the user document once and loads the banner only when the premium-features resource is
     * "yes" and user_premium is not "yes"; with the resource off, no ad loads for anyone. Nothing
     * happens if the read fails.
     */
    private void adPremium(){
        firebaseFirestore.collection("users").document(currentUser).get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {

                        user_current_premium = documentSnapshot.getString("user_premium");
                        if (billing_premium_features.equals("yes")) {
                            // A missing user_premium field gives null and counts as non-premium,
                            // so null and "no" both lead to an ad.
                            if (user_current_premium != null && user_current_premium.equals("yes")) {

                            } else {
                                // The builder marks one device to receive test ads, and other
                                // devices get the normal ad request.
                                adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
                                adViewChats.loadAd(adRequest);
                            }

                        }

                    }
                });
    }

    /**
     * Builds a new paging adapter each time it is called and attaches it, replacing and releasing
     * the previous one, together with the refresh handler. Because the options are tied to this
     * fragment's lifecycle, the adapter starts and stops listening along with the fragment.
     */
    private void UserRecyclerView() {

        // The adapter being replaced stops listening and leaves the lifecycle.
        if (mAdapter != null) {
            mAdapter.stopListening();
            getLifecycle().removeObserver(mAdapter);
        }

        //Paginated Lists
        Query baseQuery = mDatabase.orderBy("user_datesent", Query.Direction.DESCENDING);
        // Pages hold 6 documents, and the next page is requested once the user scrolls within 2
        // items of the loaded end. With placeholders off, the item count covers only loaded rows,
        // for example 6 after the first page and 12 after the second.
        PagedList.Config config = new PagedList.Config.Builder()
                .setEnablePlaceholders(false)
                .setPrefetchDistance(2)
                .setPageSize(6)
                .build();
        // Each snapshot is converted to MessageClass, so the chat documents' fields must map onto
        // that class.
        FirestorePagingOptions<MessageClass> options = new FirestorePagingOptions.Builder<MessageClass>()
                .setLifecycleOwner(this)
                .setQuery(baseQuery, config, MessageClass.class).build();


        mAdapter = new FirestorePagingAdapter<MessageClass, ChatsHolder>(options) {

            @Override
            public ChatsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new ChatsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.chats_item_main, parent, false));
            }

            @Override
            protected void onBindViewHolder(final ChatsHolder holder, int position, final MessageClass model) {
                // Rows get their content only from ChatsHolder.setItem; position is not used.
                holder.setItem(model);
            }


            @Override
            protected void onLoadingStateChanged(LoadingState state) {
                // Only LOADING_MORE, LOADED, FINISHED and ERROR are handled, so during the first
                // page load the shimmer from onCreateView stays on screen.
                switch (state) {
                    case LOADING_MORE:
                        // The swipe spinner also serves as the indicator while another page loads.
                        chatsSwipeRefreshLayout.setRefreshing(true);
                        break;
                    // First successful page: swap the shimmer for the list and clear any empty
                    // notice left from an earlier rebuild.
                    case LOADED:
                        chatsSwipeRefreshLayout.setVisibility(View.VISIBLE);
                        shimmerLayoutChatsContent.stopShimmer();
                        shimmerLayoutChatsContent.setVisibility(View.GONE);
                        linearLayoutChatsEmpty.setVisibility(View.GONE);
                        chatsSwipeRefreshLayout.setRefreshing(false);
                        break;
                    case FINISHED:
                        // FINISHED means there are no further pages; a separate full read of the
                        // same query tells an empty chat list (size 0) from one that has simply
                        // reached its end. If that read fails, the screen keeps its current state.
                        baseQuery.get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                            @Override
                            public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                                int size = queryDocumentSnapshots.size();

                                if (size == 0) {

                                    // Empty case: hide the list and shimmer and show the empty
                                    // notice. With 5 chats the else branch only stops the spinner,
                                    // and the list stays as it is.
                                    chatsSwipeRefreshLayout.setVisibility(View.GONE);
                                    shimmerLayoutChatsContent.stopShimmer();
                                    shimmerLayoutChatsContent.setVisibility(View.GONE);
                                    linearLayoutChatsEmpty.setVisibility(View.VISIBLE);
                                    chatsSwipeRefreshLayout.setRefreshing(false);
                                } else {
                                    chatsSwipeRefreshLayout.setRefreshing(false);
                                }
                            }
                        });

                        break;
                    case ERROR:
                        // retry() asks the adapter to reload the page that failed.
                        retry();
                        break;
                }
            }
        };
        recyclerViewChatsView.setAdapter(mAdapter);
        // Pull-to-refresh rebuilds the adapter from the first page. The spinner is cleared right
        // away rather than when loading ends, and LOADING_MORE may turn it back on.
        chatsSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                UserRecyclerView();
                chatsSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the listener from rebuilding the adapter after the view and its RecyclerView are
        // gone.
        listenerRegistrationChats.remove();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_feedspost, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * For each chat document, reads the user whose uid is in user_receiver and, if that user no
     * longer exists, deletes this user's chat document with that same id. It relies on chat
     * documents being keyed by the receiver's uid, and a chat without user_receiver makes
     * requireNonNull throw inside the callback. Does nothing when no user is signed in or the chat
     * read fails.
     */
    private void ChatsUserEmptyDelete(){
        if (firebaseUser != null){
            firebaseFirestore.collection("users").document(currentUser).collection("chats").get()
                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<QuerySnapshot> task) {
                            if (task.isSuccessful()){
                                for (final QueryDocumentSnapshot querySnapshot:task.getResult()){

                                    firebaseFirestore.collection("users").document(Objects.requireNonNull(querySnapshot.getString("user_receiver"))).get()
                                            .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                                @Override
                                                public void onSuccess(DocumentSnapshot documentSnapshot) {
                                                if (!documentSnapshot.exists()){
                                                    firebaseFirestore.collection("users").document(currentUser).collection("chats").document(Objects.requireNonNull(querySnapshot.getString("user_receiver"))).delete();
                                                }
                                                }
                                            });

                                }

                            }
                        }
                    });
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {


        // Reports every menu item as handled without acting on it.
        return true;
    }
}
