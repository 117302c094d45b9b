package com.evrerex.switzerlanddating.Posts;

import com.google.firebase.Timestamp;

/**
 * A post of the posts collection as the feed shows it.
 */
public class PostsClass {

    /**
     * Firestore maps these by name. post_uid holds the post's own document id, written after the
     * post is added.
     */
    private String post_uid, post_uname, post_texts;
    private Timestamp post_date;

    public PostsClass() {
    }

    public String getPost_uid() {
        return post_uid;
    }

    public String getPost_uname() {
        return post_uname;
    }

    public String getPost_texts() {
        return post_texts;
    }

    public Timestamp getPost_date() {
        return post_date;
    }
}
