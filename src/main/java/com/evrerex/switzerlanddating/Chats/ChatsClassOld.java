/*
 * One message of the old chats collection as a Firestore-mapped bean. The no-argument constructor
 * and the getters let the Firestore SDK create the object and fill its private fields by name, so
 * each field name has to match its document key exactly.
 */
package com.evrerex.switzerlanddating.Chats;

import com.google.firebase.Timestamp;

/**
 * A message of the old top-level chats collection, read by MainActivity's migration.
 */
public class ChatsClassOld {

    /**
     * When the document lacks the matching key, the mapped field stays null.
     */
    private Timestamp chat_datesent, chat_dateseen;
    private String chat_sender, chat_receiver, chat_message, chat_seenchat, delete_sender, delete_receiver;

    /**
     * Firestore's object mapping creates the instance through this constructor before it sets any
     * field.
     */
    public ChatsClassOld() {
    }

    public Timestamp getChat_datesent() {
        return chat_datesent;
    }

    public Timestamp getChat_dateseen() {
        return chat_dateseen;
    }

    public String getChat_sender() {
        return chat_sender;
    }

    public String getChat_receiver() {
        return chat_receiver;
    }

    public String getChat_message() {
        return chat_message;
    }

    public String getChat_seenchat() {
        return chat_seenchat;
    }

    public String getDelete_sender() {
        return delete_sender;
    }

    public String getDelete_receiver() {
        return delete_receiver;
    }
}
