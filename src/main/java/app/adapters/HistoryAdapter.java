/*
 * Shows communication history records in a ListView. Each row's title is the record's type and its
 * description is the record's date string. The same list backs both the superclass and the
 * overridden getItem and getCount.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import alvonia.com.iconnectyou.R;
import alvonia.com.iconnectyou.models.CommunicationHistoryRecord;

public class HistoryAdapter extends ArrayAdapter {
    List<CommunicationHistoryRecord> records;
    public HistoryAdapter(Context context, List<CommunicationHistoryRecord> records)
    {
        super(context, R.layout.history_list_item, records);
        this.records = records;
    }
    @Override
    public CommunicationHistoryRecord getItem(int position) {
        return records.get(position);
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an id no longer points to the same record once the list
        // is reordered or changed.
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row view is reused, and a layout is inflated only when none is passed in.
        // Both text fields are reset on each call.
        if (v == null) {
            v = inflater.inflate(R.layout.history_list_item, parent, false);
        }
        TextView title = (TextView) v.findViewById(R.id.title);
        TextView description = (TextView) v.findViewById(R.id.description);
        title.setText(records.get(position).getType());
        description.setText(records.get(position).getDateString());
        return v;
    }
}
