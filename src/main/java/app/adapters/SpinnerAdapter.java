/*
 * Lists BaseKeyValueStringData entries as tappable text rows for a picker. Each row shows the
 * item's id string, and a tap passes both the id and the value to the
 * OnSpinnerItemSelectedListener given to the constructor. Rows are inflated without applying the
 * CustomApplication fonts.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import listeners.OnSpinnerItemSelectedListener;
import alvonia.com.iconnectyou.R;
import alvonia.com.iconnectyou.models.BaseKeyValueStringData;

public class SpinnerAdapter extends RecyclerView.Adapter<SpinnerAdapter.SpinnerViewHolder> {

    ArrayList<BaseKeyValueStringData> items;
    OnSpinnerItemSelectedListener listener = null;

    public SpinnerAdapter(ArrayList<BaseKeyValueStringData> items, OnSpinnerItemSelectedListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(SpinnerViewHolder holder, int position) {
        holder.bind(items.get(position), position);
    }

    @Override
    public SpinnerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.spinner_item_view, parent, false);
        return new SpinnerViewHolder(v);
    }

    class SpinnerViewHolder extends RecyclerView.ViewHolder {

        TextView textView;

        public SpinnerViewHolder(View itemView) {
            super(itemView);

            textView = itemView.findViewById(R.id.spinner_txt_view);
        }

        /**
         * The row shows the id, not the value; the value is only passed on in the click callback.
         * The listener is replaced on every bind, so a recycled row reports the item it currently
         * shows.
         */
        public void bind(final BaseKeyValueStringData item, int position) {
            textView.setText(item.getId());

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemSelected(item.getId(), item.getValue());
                }
            });
        }

    }

}
