/*
 * Feeds a chat message list. The adapter keeps its own messages list and overrides getItem and
 * getCount to read from it, so that list decides what is shown. addMessage appends to both the own
 * list and the ArrayAdapter's internal list, while removeLastMessage touches only the own list.
 * getView reuses or inflates a row and styles it by direction: outbound messages get bubble_b,
 * black text and left gravity, inbound ones bubble_a, white text and right gravity.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import app.contact.ViewUtils;
import alvonia.com.iconnectyou.R;
import alvonia.com.iconnectyou.models.Message;

public class MessageListAdapter extends ArrayAdapter<Message> {
    /**
     * The list that getItem and getCount read, and so the one the list view displays.
     */
    private ArrayList<Message> messages = new ArrayList<>();
    /**
     * These view fields are overwritten on every getView, so they only point into the row bound
     * most recently.
     */
    private LinearLayout messageContainer;
    private TextView messageView;
    private TextView dateView;
    private TextView nameView;

    public MessageListAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    public void addMessage(Message message) {
        messages.add(message);
        // ArrayAdapter.add also stores the message internally and, with the default
        // notify-on-change setting, tells the list view to refresh.
        super.add(message);
    }

    public void removeLastMessage()
    {
        // On an empty list this calls remove(-1), which throws. No change notification is sent
        // here, so the screen updates only when the adapter is next notified or redrawn.
        messages.remove(messages.size()-1);
    }
    @Override
    public Message getItem(int position) {
        return messages.get(position);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row is reused as is. Every field is set again below, so nothing from its
        // previous message stays visible.
        if( convertView == null ) {
            LayoutInflater layoutInflator = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflator.inflate(R.layout.message_item,parent, false);
        }
        messageContainer = (LinearLayout) convertView.findViewById(R.id.singleMessageContainer);
        Message message = getItem(position);

        messageView = (TextView) convertView.findViewById(R.id.single_message);

        // Markup is parsed and then flattened with toString, so entities are decoded but styling
        // is dropped. For example, "<b>Hi &amp; bye</b>" becomes "Hi & bye".
        String messageContent = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            messageContent = Html.fromHtml(message.getMessage(), Html.FROM_HTML_MODE_LEGACY).toString();
        } else {
            messageContent = Html.fromHtml(message.getMessage()).toString();
        }

        messageView.setText(messageContent);
        messageView.setBackgroundResource(message.isMessageOutbound() ? R.drawable.bubble_b : R.drawable.bubble_a);
        messageView.setTextColor(message.isMessageOutbound() ? Color.BLACK : Color.WHITE);
        messageContainer.setGravity(message.isMessageOutbound() ? Gravity.LEFT : Gravity.RIGHT);

        dateView = (TextView) convertView.findViewById(R.id.message_date);
        dateView.setText(message.getDateSent());
        nameView = (TextView) convertView.findViewById(R.id.display_name);

        // A name that is empty or only whitespace hides the whole name layout, and the name text
        // is left unchanged.
        if( message.getDisplayName().trim().isEmpty() ) {
            ViewUtils.hideView(convertView.findViewById(R.id.nameLayout));
        } else {
            ViewUtils.showView(convertView.findViewById(R.id.nameLayout));
            nameView.setText(message.getDisplayName());
        }

        // For outbound messages, the name is set again even when the name layout was hidden above,
        // and the name view's hint colour is set to red.
        if( message.isMessageOutbound()) {
            nameView = (TextView) convertView.findViewById(R.id.display_name);
            nameView.setText( message.getDisplayName() );
            nameView.setHintTextColor(Color.RED);
        }
        return convertView;
    }
}
