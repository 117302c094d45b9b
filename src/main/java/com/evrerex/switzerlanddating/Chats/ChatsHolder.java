/*
 * Binds one MessageClass into a row of the chats list. The constructor looks up both TextViews
 * once, and setItem runs on every bind to write the partner's name and the formatted send time.
 */
package com.evrerex.switzerlanddating.Chats;

import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrerex.switzerlanddating.Message.MessageClass;
import com.evrerex.switzerlanddating.R;

/**
 * A row of the chats list: the chat partner's name and when the last message was sent.
 */
public class ChatsHolder extends RecyclerView.ViewHolder {

    TextView textViewChatsName, textViewChatsDate;

    public ChatsHolder(@NonNull View itemView) {
        super(itemView);
        textViewChatsName = itemView.findViewById(R.id.textViewChatsName);
        textViewChatsDate = itemView.findViewById(R.id.textViewChatsDate);
    }

    public void setItem(MessageClass messageClass) {
        textViewChatsName.setText(messageClass.getUser_name());
        // The pattern gives a two-digit day, a short month name, a four-digit year, then 24-hour
        // hours and minutes. user_datesent must be present because toDate is called on it
        // directly.
        textViewChatsDate.setText(DateFormat.format("dd MMM yyyy, HH:mm", messageClass.getUser_datesent().toDate()));
    }
}
