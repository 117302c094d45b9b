/*
 * Lets the signed-in user write a reply to one post and stores it as a document in that post's
 * "comments" subcollection. onCreate sets up the toolbar and progress dialog and starts an
 * asynchronous read of the user's name and thumbnail. onStart takes the target post id from the
 * intent extra "post_uid". The send menu item then adds the comment with these values, and a
 * second update writes the generated document id into the comment as comment_uid. onResume and
 * onPause mark the user online or offline through StatusClass.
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
import com.evrerex.switzerlanddating.Extra.StatusClass;
import com.evrerex.switzerlanddating.R;

import java.util.HashMap;
import java.util.Map;

public class ReplyActivity extends AppCompatActivity {

    // Initializing all Firebase Authentication services and users
    FirebaseAuth firebaseAuth;
    FirebaseUser firebaseUser;
    // Current user
    String currentUser;

    // Initializing FirebaseFirestore for data storage
    FirebaseFirestore firebaseFirestore;

    // User status
    String stringStatus = "live";
    /**
     * Reports the user's presence; set in onCreate and used in onResume and onPause.
     */
    StatusClass statusClass;

    // Initializing ProgressDialog
    ProgressDialog progressDialog;

    // Initializing all Views
    Toolbar toolbarFeedsReply;
    EditText editTextFeedsReplyText;
    /**
     * post_uid comes from the intent in onStart, while comment_uname and comment_uthumb arrive
     * from the user-document callback. If send is tapped before that callback runs, the last two
     * are still null when put into the reply.
     */
    String post_uid, comment_uname, comment_uthumb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.posts_reply_activity);
        // A translucent status bar plus light mode lets the layout draw under the status bar with
        // dark icons.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        StatusBarUtil.setLightMode(this);

        // Getting FirebaseFirestore instance
        firebaseAuth = FirebaseAuth.getInstance();
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        firebaseFirestore = FirebaseFirestore.getInstance();

        // Getting current user account
        if (firebaseUser != null){currentUser = firebaseUser.getUid();}

        // Initializing ToolBar
        toolbarFeedsReply = findViewById(R.id.toolbarFeedsReply);
        setSupportActionBar(toolbarFeedsReply);
        // Valid only after setSupportActionBar has installed the toolbar as the action bar.
        getSupportActionBar().setTitle(getString(R.string.string_reply));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbarFeedsReply.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Initializing User Status
        statusClass = new StatusClass(getApplicationContext());
        
        // Initializing ProgressDialog
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.please_wait));
        progressDialog.setMessage(getResources().getString(R.string.sending_reply));
        // The dialog cannot be dismissed by the user; only the write callbacks below dismiss it.
        progressDialog.setCancelable(false);

        editTextFeedsReplyText = findViewById(R.id.editTextFeedsReplyText);

        // Getting comment username and image
        firebaseFirestore.collection("users").document(currentUser).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {
                comment_uname = documentSnapshot.getString("user_name");
                comment_uthumb = documentSnapshot.getString("user_thumb");
            }
        });
    }

    // Reply options menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_postreply, menu);
        return true;
    }

    // Sending reply activities
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menuPostReplyButton) {
            String stringReplyText = editTextFeedsReplyText.getText().toString();
            // TextUtils.isEmpty rejects only zero-length text, so a reply of only spaces is still
            // sent.
            if(!TextUtils.isEmpty(stringReplyText)){
                progressDialog.show();
                Map<String, Object> postReplyDetails = new HashMap<>();
                postReplyDetails.put("comment_user", currentUser);
                postReplyDetails.put("comment_date", Timestamp.now());
                postReplyDetails.put("comment_texts", stringReplyText);
                postReplyDetails.put("comment_post", post_uid);
                postReplyDetails.put("comment_uname", comment_uname);
                postReplyDetails.put("comment_uthumb", comment_uthumb);
                // Every reply from this screen is stored with the status "live".
                postReplyDetails.put("comment_status", stringStatus);

                // add() creates a document with a generated id under posts/{post_uid}/comments.
                firebaseFirestore.collection("posts").document(post_uid).collection("comments").add(postReplyDetails).addOnCompleteListener(new OnCompleteListener<DocumentReference>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentReference> task) {
                        if (task.isSuccessful()){
                            // The generated id is read back from the new document so it can be
                            // stored inside the comment itself.
                            final String randomId = task.getResult().getId();
                            Map<String, Object> postPostID = new HashMap<>();
                            postPostID.put("comment_uid", randomId);
                            // The second write happens only after the add has succeeded. The toast
                            // and closing of the screen wait for this update; a failure here is
                            // reported like a failed add.
                            firebaseFirestore.collection("posts").document(post_uid).collection("comments").document(randomId).update(postPostID).addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    if (task.isSuccessful()){
                                        Toast.makeText(ReplyActivity.this, getResources().getString(R.string.comment_posted), Toast.LENGTH_SHORT).show();
                                        progressDialog.dismiss();
                                        finish();
                                    }else {
                                        Toast.makeText(ReplyActivity.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                        progressDialog.dismiss();
                                    }
                                }
                            });

                        }else {
                            // A failed add dismisses the progress dialog and reports the error
                            // message.
                            Toast.makeText(ReplyActivity.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                        }
                    }
                });
            }else {
                // Empty input shows a prompt and writes nothing.
                Toast.makeText(ReplyActivity.this, getResources().getString(R.string.please_enter_comment_to_continue), Toast.LENGTH_SHORT).show();
            }
            // The send item is always reported as handled, whether or not anything was written.
            return true;
        }
        // Other items, including the home button, fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Read in onStart, which runs before the user can tap send, so post_uid is set before the
        // write uses it.
        post_uid = getIntent().getStringExtra("post_uid");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The user shows as online while this screen is in the foreground.
        statusClass.UserStatus("online");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the foreground, including by finish() after a successful post, marks the user
        // offline.
        statusClass.UserStatus("offline");
    }
}
