package com.evrerex.switzerlanddating.Message;

import com.google.firebase.Timestamp;

/**
 * A chat entry of users/{uid}/chats: the chat partner's name and id and when the last message
 * was sent.
 */
public class MessageClass {

    /**
     * Firestore maps the chat document's fields onto these by name; the empty constructor is
     * needed to build an instance.
     */
    private String user_name, user_receiver;
    private Timestamp user_datesent;

    public MessageClass() {
    }

    public String getUser_name() {
        return user_name;
    }

    public Timestamp getUser_datesent() {
        return user_datesent;
    }

    public String getUser_receiver() {
        return user_receiver;
    }
}
