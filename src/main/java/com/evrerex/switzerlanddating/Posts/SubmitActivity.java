/*
 * Lets the signed-in user write and send a text post. onCreate sets up the toolbar and a
 * non-cancellable progress dialog, then starts an asynchronous profile read that fills post_uname
 * and post_uthumb. The submit menu item checks that the text is non-empty and adds a posts
 * document with the author fields, the text, the current time and the status. Once Firestore has
 * assigned the document an id, it writes that id back as post_uid. The screen closes only after
 * both writes succeed. Either failure shows the error message and leaves the screen open with the
 * text still in place.
 */
package com.evrerex.switzerlanddating.Posts;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.jaeger.library.StatusBarUtil;
import com.evrerex.switzerlanddating.R;

import java.util.HashMap;
import java.util.Map;

public class SubmitActivity extends AppCompatActivity {

    // Initializing all Firebase Authentication services and users
    FirebaseAuth firebaseAuth;
    /**
     * Captured once in onCreate and never refreshed while the screen is open.
     */
    FirebaseUser firebaseUser;
    // Current user
    String currentUser;

    // Initializing FirebaseFirestore for data storage
    FirebaseFirestore firebaseFirestore;

    // Post status
    String stringStatus = "live";

    // Initializing ProgressDialog
    ProgressDialog progressDialog;

    // Initializing all Views
    Toolbar toolbarFeedsSubmit;
    /**
     * Holds the post text; only the submit action reads it.
     */
    EditText editTextFeedsSubmitText;
    /**
     * Set by the profile read in onCreate, and copied into the post at the moment it is sent.
     */
    String post_uname, post_uthumb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.posts_submit_activity);
        // Lets the layout draw behind a translucent status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        StatusBarUtil.setLightMode(this);

        // Getting FirebaseFirestore instance
        firebaseAuth = FirebaseAuth.getInstance();
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        firebaseFirestore = FirebaseFirestore.getInstance();

        // Getting current user account
        if (firebaseUser != null){currentUser = firebaseUser.getUid();}

        // Initializing ToolBar
        toolbarFeedsSubmit = findViewById(R.id.toolbarFeedsSubmit);
        setSupportActionBar(toolbarFeedsSubmit);
        // setSupportActionBar on the line above is what makes getSupportActionBar non-null here.
        getSupportActionBar().setTitle(getString(R.string.string_new_post));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The navigation arrow finishes this activity and returns to whichever screen started it.
        toolbarFeedsSubmit.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Initializing ProgressDialog
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.please_wait));
        progressDialog.setMessage(getResources().getString(R.string.sending_post));
        // With cancelling off, the user can't dismiss the dialog while writes are pending; each
        // completion path dismisses it instead.
        progressDialog.setCancelable(false);

        // The text field that the submit action reads.
        editTextFeedsSubmitText = findViewById(R.id.editTextFeedsSubmitText);

        // Getting post username and image
        firebaseFirestore.collection("users").document(currentUser).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {
                post_uname = documentSnapshot.getString("user_name");
                post_uthumb = documentSnapshot.getString("user_thumb");
            }
        });
    }

    // Submit options menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_postsubmit, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    // Sending post activities
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menuPostSubmitButton) {
            String stringPostText = editTextFeedsSubmitText.getText().toString();
            // TextUtils.isEmpty rejects only null or zero-length text, so whitespace-only text is
            // still sent.
            if(!TextUtils.isEmpty(stringPostText)){
                // Shown before the first write starts, and dismissed in every completion branch
                // below.
                progressDialog.show();
                Map<String, Object> postDetails = new HashMap<>();
                postDetails.put("post_user", currentUser);
                postDetails.put("post_uname", post_uname);
                postDetails.put("post_uthumb", post_uthumb);
                postDetails.put("post_texts", stringPostText);
                // Timestamp.now takes the device clock, not the server's.
                postDetails.put("post_date", Timestamp.now());
                // Every post sent from this screen gets the status "live".
                postDetails.put("post_status", stringStatus);

                // add lets Firestore choose a random document id, which is only known when the
                // task completes; the second write stores that id inside the document.
                firebaseFirestore.collection("posts").add(postDetails).addOnCompleteListener(new OnCompleteListener<DocumentReference>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentReference> task) {
                        if (task.isSuccessful()){
                            // getResult is read only after isSuccessful, because on a failed task
                            // it would throw instead of returning the reference.
                            final String randomId = task.getResult().getId();
                            Map<String, Object> postPostID = new HashMap<>();
                            postPostID.put("post_uid", randomId);
                            // update merges post_uid into the new document; PostsHolder later
                            // passes this value to the reply screen.
                            firebaseFirestore.collection("posts").document(randomId).update(postPostID).addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    if (task.isSuccessful()){
                                        Toast.makeText(SubmitActivity.this, getResources().getString(R.string.post_posted), Toast.LENGTH_SHORT).show();
                                        progressDialog.dismiss();
                                        // The screen finishes only here, after both writes have
                                        // succeeded.
                                        finish();
                                    }else {
                                        // The failure message comes from the task's exception; the
                                        // dialog is dismissed and the screen stays open.
                                        Toast.makeText(SubmitActivity.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                        progressDialog.dismiss();
                                    }
                                }
                            });

                        }else {
                            Toast.makeText(SubmitActivity.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                        }
                    }
                });
            }else {
                // Empty text sends nothing and only shows this hint.
                Toast.makeText(SubmitActivity.this, getResources().getString(R.string.please_enter_post_to_continue), Toast.LENGTH_SHORT).show();
            }
            // Returning true marks the submit item as handled.
            return true;
        }
        // Other items, such as the home arrow, go to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
