/*
 * Shows a chat conversation in a RecyclerView, choosing one of two row layouts from each
 * ChatsModal's sender. getItemViewType maps "user" to 1 and "bot" to 2, onCreateViewHolder
 * inflates the matching layout and holder, and onBindViewHolder puts the message text into that
 * holder's TextView. The adapter reads the list it was given directly, so list changes appear once
 * the RecyclerView is notified.
 */
package com.jalbetro.alcaldiadetaraza.educacion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalbetro.alcaldiadetaraza.R;

import java.util.ArrayList;

public class ChatAdapter extends RecyclerView.Adapter{

    ArrayList<ChatsModal> chatsModals;
    Context context;

    public ChatAdapter(ArrayList<ChatsModal> chatsModals, Context context) {
        this.chatsModals = chatsModals;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Any sender other than "user" or "bot" gives -1, and onCreateViewHolder returns null for
        // that type.
        switch (chatsModals.get(position).getSender()){
            case "user":
                return 1;
            case "bot":
                return 2;
            default:
                return -1;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        switch (viewType){
            case 1:
                View view1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_msg_rv_item,parent,false);
                return new userViewHolder(view1);
            case 2:
                View view2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.bot_msg_rv_item,parent,false);
                return new botViewHolder(view2);

        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChatsModal model = chatsModals.get(position);

        // The cast is correct only because this switch uses the same sender test as
        // getItemViewType, so each holder reaches the branch for its own class.
        switch (chatsModals.get(position).getSender()){

            case "user":
                ((userViewHolder)holder).userMsg.setText(model.getMensaje());
                break;

            case "bot":
                ((botViewHolder)holder).botReply.setText(model.getMensaje());
                break;

            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return chatsModals.size();
    }

    public static class userViewHolder extends RecyclerView.ViewHolder {

        TextView userMsg;

        public userViewHolder(@NonNull View itemView) {
            super(itemView);

            userMsg = itemView.findViewById(R.id.idTVUser);
        }
    }

    public static class botViewHolder extends RecyclerView.ViewHolder {

        TextView botReply;

        public botViewHolder(@NonNull View itemView) {
            super(itemView);

            botReply = itemView.findViewById(R.id.idTVBot);
        }
    }
}
