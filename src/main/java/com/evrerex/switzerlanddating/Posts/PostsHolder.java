/*
 * Binds one PostsClass into a row of the posts feed. The constructor looks up the views once, and
 * setItem, run on every bind, fills the name, text and formatted date and wires the reply button
 * to open ReplyActivity for that row's post.
 */
package com.evrerex.switzerlanddating.Posts;

import android.content.Intent;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrerex.switzerlanddating.R;

/**
 * A row of the posts feed: the poster's name, the text, the date and a button to reply.
 */
public class PostsHolder extends RecyclerView.ViewHolder {

    TextView textViewPostsName, textViewPostsText, textViewPostsDate;
    Button buttonPostsReply;

    public PostsHolder(@NonNull View itemView) {
        super(itemView);
        textViewPostsName = itemView.findViewById(R.id.textViewPostsName);
        textViewPostsText = itemView.findViewById(R.id.textViewPostsText);
        textViewPostsDate = itemView.findViewById(R.id.textViewPostsDate);
        buttonPostsReply = itemView.findViewById(R.id.buttonPostsReply);
    }

    public void setItem(PostsClass postsClass) {
        textViewPostsName.setText(postsClass.getPost_uname());
        textViewPostsText.setText(postsClass.getPost_texts());
        // post_date must be present because toDate is called on it directly. The pattern matches
        // the one used for chat rows.
        textViewPostsDate.setText(DateFormat.format("dd MMM yyyy, HH:mm", postsClass.getPost_date().toDate()));
        // The reply screen reads the post's id from the post_uid extra.
        buttonPostsReply.setOnClickListener(view -> {
            // The row view's own context starts the activity.
            Intent replyIntent = new Intent(view.getContext(), ReplyActivity.class);
            replyIntent.putExtra("post_uid", postsClass.getPost_uid());
            view.getContext().startActivity(replyIntent);
        });
    }
}
