/*
 * Shows a newest-first, paged feed of documents from the Firestore "posts" collection, with a
 * shimmer placeholder until the first page arrives and an empty-state layout when the feed has no
 * posts. onCreateView binds the views and then calls UserRecyclerView, which builds the paging
 * adapter. The adapter's loading-state callback decides which of the shimmer, the swipe-refresh
 * list, the empty layout and the add button are visible. Pull-to-refresh rebuilds the adapter from
 * scratch. Separately, adPremium reads the current user's document and loads the banner ad unless
 * premium features are enabled and the user is marked premium.
 */
package com.evrerex.switzerlanddating.Posts;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.evrerex.switzerlanddating.R;

import java.util.HashMap;
import java.util.Map;

public class PostsFragment extends Fragment {

    // Initializing all Firebase Authentication services and users
    FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
    // Current user
    String currentUser;

    // Initializing FirebaseFirestore for data storage
    FirebaseFirestore firebaseFirestore = FirebaseFirestore.getInstance();
    /**
     * Set to the "posts" collection in onCreateView before UserRecyclerView runs, because the
     * paging query is built from it.
     */
    CollectionReference mDatabase;

    // Initializing SharedPreferences
    SharedPreferences prefs;

    // Initializing all Views
    AdRequest adRequest;
    /**
     * Shown only in the FINISHED branch, when a fresh read of the base query returns zero
     * documents.
     */
    LinearLayout linearLayoutPostsEmpty;
    private AdView adViewPosts;
    private SwipeRefreshLayout postsSwipeRefreshLayout;
    Toolbar toolbarPost;
    private RecyclerView recyclerViewPostsView;
    /**
     * Replaced on every refresh; UserRecyclerView detaches the previous instance before assigning
     * a new one.
     */
    FirestorePagingAdapter<PostsClass, PostsHolder> mAdapter;
    ShimmerFrameLayout shimmerLayoutPostsContent;
    FloatingActionButton fabPostsButton;
    /**
     * Read from a string resource and compared with "yes" in adPremium to decide whether premium
     * users skip ads.
     */
    String billing_premium_features;
    /**
     * Filled asynchronously from the user's "user_premium" field once the user document arrives.
     */
    String user_current_premium;

    // Binding all necessary views to their item
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.posts_fragment, container, false);

        if (firebaseUser != null){currentUser = firebaseUser.getUid();}
        prefs = requireActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);

        postsSwipeRefreshLayout = v.findViewById(R.id.postsSwipeRefreshLayout);
        // The list stays hidden until the adapter reports LOADED, so the shimmer is the only
        // content shown during the first load.
        postsSwipeRefreshLayout.setVisibility(View.GONE);

        linearLayoutPostsEmpty = v.findViewById(R.id.linearLayoutPostsEmpty);
        linearLayoutPostsEmpty.setVisibility(View.GONE);

        shimmerLayoutPostsContent = v.findViewById(R.id.shimmerLayoutPostsContent);
        shimmerLayoutPostsContent.setVisibility(View.VISIBLE);

        fabPostsButton = v.findViewById(R.id.fabPostsButton);
        // The add button appears only after the first page loads or the empty state is shown.
        fabPostsButton.hide();

        billing_premium_features = getResources().getString(R.string.billing_premium_features);
        shimmerLayoutPostsContent.startShimmer();
        adViewPosts = v.findViewById(R.id.adViewPosts);

        recyclerViewPostsView = v.findViewById(R.id.recyclerViewPostsView);
        recyclerViewPostsView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerViewPostsView.setLayoutManager(linearLayoutManager);

        // Must be assigned before UserRecyclerView, which orders and limits this collection.
        mDatabase = FirebaseFirestore.getInstance().collection("posts");

        // The paging adapter observes LiveData, which only the main thread may do.
        UserRecyclerView();

        // Add new posts button
        fabPostsButton.setOnClickListener(v1 -> {
            Intent intent = new Intent(getContext(), SubmitActivity.class);
            requireContext().startActivity(intent);
        });

        // Runs after billing_premium_features and currentUser are set, since the callback reads
        // both.
        adPremium();

        return v;
    }

    private void adPremium(){
        firebaseFirestore.collection("users").document(currentUser).get().addOnSuccessListener(documentSnapshot -> {
            user_current_premium = documentSnapshot.getString("user_premium");
            // An ad loads in two cases: the premium flag is not "yes", or it is "yes" and the
            // user's user_premium is missing or not "yes". For example, flag "yes" with
            // user_premium "yes" loads no ad, while flag "no" loads one whatever the user's field
            // holds.
            if (billing_premium_features.equals("yes")){
                if (user_current_premium == null || !user_current_premium.equals("yes")){
                    // Main banner
                    adRequest = new AdRequest.Builder()
                            .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                            .build();
                    adViewPosts.loadAd(adRequest);
                }
            }else {
                // Main banner
                adRequest = new AdRequest.Builder()
                        .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                        .build();
                adViewPosts.loadAd(adRequest);
            }
        });
    }

    // Posts main RecyclerView
    private void UserRecyclerView(){
        // The adapter being replaced stops listening and leaves the lifecycle.
        if (mAdapter != null) {
            mAdapter.stopListening();
            getLifecycle().removeObserver(mAdapter);
        }
        // Newest posts first by post_date, capped at 300 documents in total.
        Query baseQuery = mDatabase.orderBy("post_date", Query.Direction.DESCENDING).limit(300);

        // Pages hold 5 posts, and the next page is requested when the user scrolls within 3 items
        // of the end. With the 300 cap, that is at most 60 pages. Placeholders are off, so the
        // list holds only posts that have loaded.
        PagedList.Config config = new PagedList.Config.Builder()
                .setEnablePlaceholders(false)
                .setPrefetchDistance(3)
                .setPageSize(5)
                .build();

        // Binding the adapter to this fragment's lifecycle makes it start and stop listening
        // automatically. That is why a replaced adapter is removed as an observer.
        FirestorePagingOptions<PostsClass> options = new FirestorePagingOptions.Builder<PostsClass>()
                .setLifecycleOwner(this)
                .setQuery(baseQuery, config, PostsClass.class)
                .build();

        mAdapter = new FirestorePagingAdapter<PostsClass, PostsHolder>(options) {
            @NonNull
            @Override
            public PostsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new PostsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.posts_item_main, parent, false));
            }

            @Override
            protected void onBindViewHolder(@NonNull PostsHolder holder, int position, @NonNull PostsClass model) {
                holder.setItem(model);
            }

            @Override
            protected void onLoadingStateChanged(@NonNull LoadingState state) {
                switch (state) {
                    // Loading further pages reuses the swipe-refresh spinner as a progress
                    // indicator.
                    case LOADING_MORE:
                        postsSwipeRefreshLayout.setRefreshing(true);
                        break;
                    // The first loaded page swaps the shimmer for the list, hides the empty layout
                    // and stops the spinner.
                    case LOADED:
                        postsSwipeRefreshLayout.setVisibility(View.VISIBLE);
                        shimmerLayoutPostsContent.stopShimmer();
                        shimmerLayoutPostsContent.setVisibility(View.GONE);
                        linearLayoutPostsEmpty.setVisibility(View.GONE);
                        postsSwipeRefreshLayout.setRefreshing(false);
                        fabPostsButton.show();
                        break;
                    // FINISHED alone cannot tell an empty feed from the end of a full one, so the
                    // base query is read again. Zero documents switches to the empty layout;
                    // otherwise only the spinner stops.
                    case FINISHED:
                        baseQuery.get().addOnSuccessListener(documentSnapshots -> {
                            if (documentSnapshots.size() == 0){
                                postsSwipeRefreshLayout.setVisibility(View.GONE);
                                shimmerLayoutPostsContent.stopShimmer();
                                shimmerLayoutPostsContent.setVisibility(View.GONE);
                                linearLayoutPostsEmpty.setVisibility(View.VISIBLE);
                                postsSwipeRefreshLayout.setRefreshing(false);
                                fabPostsButton.show();
                            }else {
                                postsSwipeRefreshLayout.setRefreshing(false);
                            }
                        });
                        break;
                    // retry() asks the adapter to repeat the load that failed.
                    case ERROR:
                        retry();
                        break;
                }
            }
        };

        recyclerViewPostsView.setAdapter(mAdapter);
        // Each rebuild re-registers this listener, replacing the previous one. The spinner is
        // cleared at once, and reappears only if the new adapter reports LOADING_MORE.
        postsSwipeRefreshLayout.setOnRefreshListener(() -> {
            UserRecyclerView();
            postsSwipeRefreshLayout.setRefreshing(false);
        });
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
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_feedspost, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // Returns true for every item, so the menu event is consumed even when the id does not
        // match.
        if (item.getItemId() == R.id.menuFeedsPostButton){startActivity(new Intent(getContext(), SubmitActivity.class));}
        return true;
    }


    /**
     * For each post that has a post_user, reads that user's document and writes user_name and
     * user_thumb into the post's post_uname and post_uthumb fields. The post is addressed by its
     * post_uid field. Each user read and update completes independently, with no ordering between
     * posts.
     */
    private void AdminPostsAddUserNameAndThumb(){
        if (firebaseUser != null) {
            firebaseFirestore.collection("posts").get().addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    for (QueryDocumentSnapshot document : task.getResult()) {
                        if (document.getString("post_user") != null) {
                            firebaseFirestore.collection("users").document(document.getString("post_user")).get().addOnSuccessListener(documentSnapshot -> {
                                String postID = document.getString("post_uid");
                                String uname = documentSnapshot.getString("user_name");
                                String uthumb = documentSnapshot.getString("user_thumb");
                                Map<String, Object> postData = new HashMap<>();
                                postData.put("post_uname", uname);
                                postData.put("post_uthumb", uthumb);

                                firebaseFirestore.collection("posts").document(postID).update(postData);
                            });
                        }
                    }
                }
            });
        }
    }

}
