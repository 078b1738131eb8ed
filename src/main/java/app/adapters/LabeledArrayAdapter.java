/*
 * Backs a list widget with an array of BaseArrayAdapterModel, drawing each item's title and value
 * into the title and description TextViews of the layout passed in. getView reuses a recycled row
 * when one is given and inflates a new one otherwise. It then fills the row through getTitleText
 * and getValueText, which a subclass can override to change the shown text. setItemsEnabled makes
 * every row clickable or not at once, because isEnabled ignores the position.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import alvonia.com.iconnectyou.R;

import alvonia.com.iconnectyou.models.BaseArrayAdapterModel;

public class LabeledArrayAdapter extends ArrayAdapter {

    private int layoutResId;
    /**
     * Starts true. It is a single flag for all rows, read by both isEnabled and
     * areAllItemsEnabled.
     */
    private boolean itemsEnabled;

    public LabeledArrayAdapter(Context context, int layoutResourceId, BaseArrayAdapterModel objects[]) {
        super(context, layoutResourceId, objects);

        this.layoutResId = layoutResourceId;
        itemsEnabled = true;
    }

    public String getTitleText(BaseArrayAdapterModel item) {
        return item.getTitle();
    }

    public String getValueText(BaseArrayAdapterModel item) {
        return item.getValue();
    }

    public void setItemsEnabled(boolean enabled) {
        this.itemsEnabled = enabled;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflates only when no recycled view is passed in; a reused view already has the layout,
        // so only its text is replaced below.
        if (view == null)
            view = inflater.inflate(layoutResId, parent, false);

        TextView titleView = (TextView) view.findViewById(R.id.title);
        TextView descriptionView = (TextView) view.findViewById(alvonia.com.iconnectyou.R.id.description);

        BaseArrayAdapterModel item = (BaseArrayAdapterModel) this.getItem(position);
        titleView.setText(getTitleText(item));
        descriptionView.setText(getValueText(item));
        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        return itemsEnabled;
    }

    /**
     * Agrees with isEnabled: when the flag is false no position is enabled, so this also reports
     * false.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return itemsEnabled;
    }
}
