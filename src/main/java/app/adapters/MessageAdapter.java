/*
 * Holds a growing list of chat messages for a RecyclerView. addMessage and addMessages append to
 * the list and refresh the whole view. clearMessages empties the list but does not refresh the
 * view itself. Each position's view type comes from its sender id, and that type chooses both the
 * layout built in onCreateViewHolder and the holder cast in onBindViewHolder. Own messages show
 * the current user's full name and a read or unread icon. Other messages show the sender's name
 * and hide the icon.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import alvonia.com.iconnectyou.R;
import alvonia.com.iconnectyou.models.Conversation;
import alvonia.com.iconnectyou.models.ConversationMessage;
import alvonia.com.iconnectyou.models.User;

/**
 * Chat thread list with two row types: ROW_TYPE_SELF for the current user's own messages and
 * ROW_TYPE_SENDER for everyone else's.
 */
public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The adapter owns this list. The add methods copy references into it rather than keeping the
     * caller's list.
     */
    private ArrayList<ConversationMessage> messages = new ArrayList<>();

    public MessageAdapter() {
    }

    public void clearMessages() {
        messages.clear();
        messages.removeAll(messages);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is chosen by comparing the sender with the current user's id. Both types
        // must match the cases in onCreateViewHolder and onBindViewHolder.
        if (messages.get(position).getSenderId() == User.getInstance().getUserId())
            return Conversation.ROW_TYPE_SELF;
        return Conversation.ROW_TYPE_SENDER;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // getItemViewType on the holder returns the type the holder was created with, so each cast
        // matches the class built for that type.
        switch (holder.getItemViewType()) {
            case Conversation.ROW_TYPE_SELF:
                ((SelfMessageHolder) holder).bind(position, messages.get(position));
                break;
            case Conversation.ROW_TYPE_SENDER:
                ((SenderMessageHolder) holder).bind(position, messages.get(position));
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType returns only these two types, so this null default is never returned.
        RecyclerView.ViewHolder messageHolder = null;
        View view;
        switch (viewType) {
            case Conversation.ROW_TYPE_SELF:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.async_conversation_self_item, parent, false);
                messageHolder = new SelfMessageHolder(view);
                break;
            case Conversation.ROW_TYPE_SENDER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.async_conversation_sender_item, parent, false);
                messageHolder = new SenderMessageHolder(view);
                break;
        }
        return messageHolder;
    }

    /**
     * notifyDataSetChanged rebinds every row, not only the appended ones.
     */
    public void addMessages(ArrayList<ConversationMessage> messages) {
        this.messages.addAll(messages);
        notifyDataSetChanged();
    }

    public void addMessage(ConversationMessage message) {
        messages.add(message);
        notifyDataSetChanged();
    }

    public class SelfMessageHolder extends RecyclerView.ViewHolder {
        TextView messageText, timeText, senderNameText;
        ImageView readStatusIcon;

        public SelfMessageHolder(View itemView) {
            super(itemView);

            messageText = (TextView) itemView.findViewById(R.id.message_tv);
            timeText = (TextView) itemView.findViewById(R.id.msg_time_tv);
            senderNameText = (TextView) itemView.findViewById(R.id.sender_name_tv);
            readStatusIcon=(ImageView)itemView.findViewById(R.id.read_status);
        }

        public void bind(int position, ConversationMessage message) {
            // The name comes from the current user singleton, not from the message, because every
            // row of this type belongs to that user.
            senderNameText.setText(User.getInstance().getFirstName()+" "+User.getInstance().getLastName());
            messageText.setText(message.getMessage());
            timeText.setText(message.getCreatedDateTime());

            // Both branches set the icon, so a recycled row never keeps the previous message's
            // read state.
            if(message.isRead()){
                readStatusIcon.setImageResource(R.drawable.read_msg);
            }
            else{
                readStatusIcon.setImageResource(R.drawable.unread_msg);
            }

        }
    }

    public class SenderMessageHolder extends RecyclerView.ViewHolder {
        TextView messageText, timeText, senderNameText;
        ImageView readStatusIcon;

        public SenderMessageHolder(View itemView) {
            super(itemView);

            messageText = (TextView) itemView.findViewById(R.id.message_tv);
            timeText = (TextView) itemView.findViewById(R.id.msg_time_tv);
            senderNameText = (TextView) itemView.findViewById(R.id.sender_name_tv);
            readStatusIcon=(ImageView)itemView.findViewById(R.id.read_status);
        }

        public void bind(int position, ConversationMessage message) {
            senderNameText.setText(message.getSenderName());
            messageText.setText(message.getMessage());
            timeText.setText(message.getCreatedDateTime());
            // Holders of this type only ever bind other users' messages, so hiding the icon here
            // never needs to be undone.
            readStatusIcon.setVisibility(View.GONE);

        }
    }
}
