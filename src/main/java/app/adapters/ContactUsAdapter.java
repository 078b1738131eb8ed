/*
 * Lists the contact-us options, one row per TextImageData, each showing its text and icon. A
 * notification marker appears only on async-message items that ask for it. Tapping a row hands
 * that row's item to the listener supplied by the caller.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.contactus.ContactUsScreen;
import app.model.types.ConversationType;
import alvonia.com.iconnectyou.R;
import alvonia.com.iconnectyou.activities.CustomApplication;
import alvonia.com.iconnectyou.models.TextImageData;

public class ContactUsAdapter extends RecyclerView.Adapter<ContactUsAdapter.ContactUsViewHolder> {

    /**
     * Called with the tapped row's item.
     */
    ContactUsScreen.TextImageClickListener clickListener = null;
    /**
     * Holds the caller's list itself, not a copy.
     */
    private ArrayList<TextImageData> items = null;

    public ContactUsAdapter(ArrayList<TextImageData> items, ContactUsScreen.TextImageClickListener clickListener) {
        this.items = items;
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ContactUsViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    public class ContactUsViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView textView;
        TextView notificationView;

        public ContactUsViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) this.itemView.findViewById(R.id.contact_us_item_icon);
            textView = (TextView) this.itemView.findViewById(R.id.contact_us_item_txt);
            notificationView = (TextView) this.itemView.findViewById(R.id.notification_msg_view);
        }

        /**
         * The marker shows only when both conditions hold. Otherwise it is set to GONE, so a
         * recycled row never keeps a marker from its previous item.
         */
        public void bind(final TextImageData data) {

            if (data.getCommunicationType() == ConversationType.AsyncMessages.value
                    && data.isShowNotification()) {
                notificationView.setVisibility(View.VISIBLE);
            } else {
                notificationView.setVisibility(View.GONE);
            }

            ((ConstraintLayout)textView.getParent()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click target is the text view's parent, cast to ConstraintLayout, so the
                    // layout must keep the text directly inside one. data is the item bound at
                    // this moment.
                    clickListener.onItemClick(data);
                }
            });

            textView.setText(data.getText());
            iconView.setImageDrawable(data.getImgDrawable());
        }
    }

    @Override
    public ContactUsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_us_list_item, parent, false);
        // Fonts are applied once per inflated row, not on every bind.
        CustomApplication.fontManager.applyFonts((ViewGroup) itemView);
        return (new ContactUsViewHolder(itemView));
    }
}
