/*
 * Shows one checkbox per key-value item, labelled with the item's value. The checked state is
 * stored on the item itself, so selections collect in the list the caller passed in, and the
 * caller reads them from there.
 */
package app.adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import alvonia.com.iconnectyou.R;
import alvonia.com.iconnectyou.models.BaseKeyValueData;

public class MultiSelectAdapter extends RecyclerView.Adapter<MultiSelectAdapter.MultiSelectViewHolder> {

    /**
     * Shared with the caller. Checkbox changes are written straight into these items.
     */
    private ArrayList<BaseKeyValueData> items = null;

    public MultiSelectAdapter(ArrayList<BaseKeyValueData> items) {
        this.items = items;
    }

    @Override
    public MultiSelectAdapter.MultiSelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.multi_select_list_item, parent, false);
        return new MultiSelectAdapter.MultiSelectViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(MultiSelectAdapter.MultiSelectViewHolder holder, int position) {
        holder.bind(items.get(position), position);
    }

    public class MultiSelectViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox = null;

        public MultiSelectViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) this.itemView.findViewById(R.id.multi_select_check_box);
        }

        public void bind(BaseKeyValueData item, final int position) {
            checkBox.setText(item.getValue());
            // The stored isChecked on the item decides the box state each time a row is bound or
            // recycled. The listener of the row's previous item is dropped first, so setting the
            // box does not write onto that item.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(item.isChecked());
            // The listener writes back to items at the position captured at bind time. That is the
            // bound item as long as the list stays unchanged until the next bind.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    items.get(position).setChecked(isChecked);
                    Log.d("MY_APP","OnChecked Changed. isChecked:" + items.get(position).isChecked());
                }
            });
        }
    }
}
