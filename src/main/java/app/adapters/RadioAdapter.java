/*
 * Shows a single-choice list of RadioListItem rows, each labeled by its key, and tracks the
 * checked row by position. Until a row is matched or tapped, each bind looks for the initial
 * choice by comparing item values with the item given to setSelectedItem, so setSelectedItem must
 * be called before the list is first laid out. A tap moves the checked position, rebinds only the
 * old and new rows, and reports the tapped key and value to the listener set with
 * setOnRadioListener.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import dialogs.ProviderDialogs;
import alvonia.com.iconnectyou.R;
import alvonia.com.iconnectyou.activities.CustomApplication;
import alvonia.com.iconnectyou.models.RadioListItem;

public class RadioAdapter extends RecyclerView.Adapter<RadioAdapter.RadioViewHolder> {

    private ArrayList<RadioListItem> items;
    private ProviderDialogs.OnRadioSelectedListener listener;
    private RadioListItem selectedItem;
    /**
     * -1 means no row has been matched or tapped yet; while it stays -1, each bind searches for
     * the preset selection.
     */
    private int selectedPosition = -1;

    public RadioAdapter(ArrayList<RadioListItem> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(RadioViewHolder holder, int position) {
        holder.bind(items.get(position), position);
    }

    @Override
    public RadioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.radio_list_item, parent, false);
        CustomApplication.fontManager.applyFonts((ViewGroup) view);
        return new RadioViewHolder(view);
    }

    public void setOnRadioListener(ProviderDialogs.OnRadioSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class RadioViewHolder extends RecyclerView.ViewHolder {

        RadioButton radioButton;

        public RadioViewHolder(View itemView) {
            super(itemView);

            radioButton = itemView.findViewById(R.id.radio_item_row);

        }

        public void bind(final RadioListItem item, int position) {
            radioButton.setText(item.getKey());

            // For example, with items valued a, b and c and a preset value of b, binding position
            // 1 matches at i = 1, so that row is checked and selectedPosition becomes 1. Later
            // binds then take the else branch.
            if(selectedPosition == -1)
            {
                for(int i = 0; i < items.size(); i++) {
                    boolean status = (items.get(i).getValue().equals(selectedItem.getValue())) && (position == i);
                    if (status)
                    {
                        radioButton.setChecked(true);
                        selectedPosition = i;
                    }
                }
            } else {
                // Sets the checked state explicitly in both cases, because a recycled button may
                // still be checked from the row it showed before.
                boolean status = (position == selectedPosition);
                if (status)
                    radioButton.setChecked(true);
                else radioButton.setChecked(false);
            }

            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition gives the row's position at tap time, not the one
                    // captured at bind. Only the previous and new rows are rebound.
                    int previousPosition = selectedPosition;
                    selectedPosition = getAdapterPosition();
                    notifyItemChanged(previousPosition);
                    notifyItemChanged(selectedPosition);

                    listener.onRadioSelected(item.getKey(), item.getValue());
                }
            });

        }

    }

    /**
     * Only stores the item, with no refresh. It takes effect on binds made while selectedPosition
     * is still -1.
     */
    public void setSelectedItem(RadioListItem selectedItem) {
        this.selectedItem = selectedItem;
    }
}
