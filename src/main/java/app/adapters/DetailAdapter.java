/*
 * Shows a list of title and value pairs in a RecyclerView, one row per BaseArrayAdapterModel from
 * the list given to the constructor. onCreateViewHolder inflates a row and applies the
 * application's fonts to it. onBindViewHolder hands the item at that position to the holder, which
 * sets the heading as plain text and parses the value as HTML. The adapter holds the caller's list
 * itself rather than a copy, so changes to that list appear only after the caller notifies the
 * adapter.
 */
package app.adapters;

import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import alvonia.com.iconnectyou.R;
import alvonia.com.iconnectyou.activities.CustomApplication;
import alvonia.com.iconnectyou.models.BaseArrayAdapterModel;

public class DetailAdapter extends RecyclerView.Adapter<DetailAdapter.DetailViewHolder> {

    /**
     * Held by reference; getItemCount and onBindViewHolder read it directly, so a position indexes
     * straight into it.
     */
    ArrayList<BaseArrayAdapterModel> items;

    public DetailAdapter(ArrayList<BaseArrayAdapterModel> items) {
        this.items = items;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(DetailViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public DetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.prov_detail_row_item, parent, false);
        // Fonts are applied once, when the row is inflated, so recycled rows keep them and bind
        // only has to set text.
        CustomApplication.fontManager.applyFonts((ViewGroup) v);
        return new DetailViewHolder(v);
    }

    public class DetailViewHolder extends RecyclerView.ViewHolder {

        TextView headingView;
        TextView valueView;

        public DetailViewHolder(View itemView) {
            super(itemView);

            headingView = itemView.findViewById(R.id.prov_heading_tv);
            valueView = itemView.findViewById(R.id.prov_detail_value);

        }

        /**
         * Runs on every bind. The value may contain HTML markup, which is shown as styled text
         * rather than as raw tags.
         */
        public void bind(BaseArrayAdapterModel model) {

            headingView.setText(model.getTitle());

            // From API 24 the two-argument fromHtml is used in the legacy mode. Older versions only
            // have the one-argument form.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                valueView.setText(Html.fromHtml(model.getValue(), Html.FROM_HTML_MODE_LEGACY));
            else
                valueView.setText(Html.fromHtml(model.getValue()));
        }

    }

}
