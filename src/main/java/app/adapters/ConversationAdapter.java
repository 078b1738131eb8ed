/*
 * Binds a list of Conversation objects to RecyclerView rows showing subject, last message and
 * date. A tap on a row passes the whole conversation to the click listener. The close button
 * passes only the conversation id to the close listener. Completed conversations are drawn in grey
 * with the close button hidden. Open ones are drawn on white with the button shown. An unread
 * marker appears only for unread conversations whose sender is not the current user.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ui.ConversationList;
import alvonia.com.iconnectyou.R;
import alvonia.com.iconnectyou.activities.CustomApplication;
import alvonia.com.iconnectyou.models.Conversation;
import alvonia.com.iconnectyou.models.User;

public class ConversationAdapter extends RecyclerView.Adapter<ConversationAdapter.ConversationViewHolder> {

    private ArrayList<Conversation> conversations;
    private ConversationList.OnConversationClickListener messageListener;
    private ConversationList.OnConversationCloseListener closeListener;
    private Context context;

    /**
     * The list and both listeners are held by reference. Changes to the list show after the caller
     * notifies the adapter.
     */
    public ConversationAdapter(ArrayList<Conversation> conversations,
                               ConversationList.OnConversationClickListener messageListener,
                               ConversationList.OnConversationCloseListener closeListener, Context context) {
        this.conversations = conversations;
        this.messageListener = messageListener;
        this.closeListener = closeListener;
        this.context = context;
    }

    @NonNull
    @Override
    public ConversationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.conv_list_item, parent, false);
        // Fonts are applied once, when a row view is inflated, not on each bind, because
        // RecyclerView reuses the same views for other positions.
        CustomApplication.fontManager.applyFonts((ViewGroup) view);
        return new ConversationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ConversationViewHolder holder, int position) {

        Conversation conv = conversations.get(position);
        holder.bind(conv, position);

    }

    @Override
    public int getItemCount() {
        return conversations.size();
    }


    public class ConversationViewHolder extends RecyclerView.ViewHolder {
        TextView subjectText, dateText, lastMessageText;
        ImageView statusIndicator;
        Button closeButton;
        ConstraintLayout itemLayout;

        public ConversationViewHolder(@NonNull View itemView) {
            super(itemView);

            subjectText = (TextView) itemView.findViewById(R.id.conv_subject_tv);
            dateText = (TextView) itemView.findViewById(R.id.conv_list_date_tv);
            lastMessageText = (TextView) itemView.findViewById(R.id.conv_msg_list_tv);
            statusIndicator = (ImageView) itemView.findViewById(R.id.conv_status_indicator_iv);
            closeButton = (Button) itemView.findViewById(R.id.conv_list_close_btn);
            itemLayout = (ConstraintLayout) itemView.findViewById(R.id.conv_list_item_layout);
        }

        /**
         * Both click listeners are replaced on every bind, so a recycled holder acts on the
         * conversation it currently shows.
         */
        public void bind(Conversation conversation, int position) {

            itemView
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            messageListener.onConversationClick(conversation);
                        }
                    });
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeListener.onConversationClose(conversation.getId());
                }
            });

            subjectText.setText(conversation.getSubject());
            lastMessageText.setText(conversation.getLastMessage());
            dateText.setText(conversation.getLastMessageDate());
            // The button label comes from the application preference "CloseCompass". The context's
            // application must be a CustomApplication for this cast to succeed.
            closeButton.setText(((CustomApplication) context.getApplicationContext()).getPref("CloseCompass"));


            // Each branch sets visibility, both text colours and the background. A recycled row
            // would otherwise keep the look of the conversation it showed before.
            if (conversation.isCompleted()) {
                closeButton.setVisibility(View.GONE);
                subjectText.setTextColor(Color.BLACK);
                lastMessageText.setTextColor(itemView.getResources().getColor(R.color.dark_gray));
                itemLayout.setBackgroundColor(itemView.getResources().getColor(R.color.very_light_gray));
            } else {
                closeButton.setVisibility(View.VISIBLE);
                subjectText.setTextColor(itemView.getResources().getColor(R.color.dark_gray));
                lastMessageText.setTextColor(Color.BLACK);
                itemLayout.setBackgroundColor(itemView.getResources().getColor(R.color.white));
            }
            // The marker needs two conditions. For example, an unread conversation whose sender id
            // equals the current user's id still hides the marker.
            if (!conversation.isRead() && conversation.getSenderId() != User.getInstance().getUserId()) {
                statusIndicator.setVisibility(View.VISIBLE);
            } else {
                statusIndicator.setVisibility(View.GONE);
            }

        }
    }
}
