/*
 * Renders the navigation drawer's rows and highlights the selected one. Each item's id doubles as
 * its icon drawable resource, and selection is matched by comparing ids, so every item sharing the
 * selected id is highlighted. A tap records the item and position, reports the id to the
 * OnItemClickListener, and rebinds the whole list so the old row loses its highlight.
 * setSelectedItem does the same rebinding when the selection is changed from outside.
 * setOnItemClickListener must be called before any row is tapped, because the click handler calls
 * the listener directly.
 */
package app.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import utils.ColorUtils;
import alvonia.com.iconnectyou.R;
import alvonia.com.iconnectyou.activities.CustomApplication;
import alvonia.com.iconnectyou.models.BaseKeyValueData;

public class NavDrawerAdapter extends RecyclerView.Adapter<NavDrawerAdapter.NavItemViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private BaseKeyValueData selectedItem = null;
    private ArrayList<BaseKeyValueData> items;
    private OnItemClickListener onItemClickListener = null;

    /**
     * Position of the last tapped row, set by the click handler; the adapter itself styles rows by
     * selectedItem's id, not by this value.
     */
    public int selectedPosition;

    public NavDrawerAdapter(ArrayList<BaseKeyValueData> items, Context context) {
        this.items = items;
        inflater = LayoutInflater.from(context);
        this.context = context;

        // The initial selection is built from the home icon and the "home_title" preference, so
        // the row whose id is that home icon starts highlighted.
        selectedItem = new BaseKeyValueData(R.drawable.ic_home_black_24dp, ((CustomApplication)context.getApplicationContext()).getPref("home_title"));

    }

    @Override
    public void onBindViewHolder(NavItemViewHolder navItemViewHolder, int position) {
        final BaseKeyValueData item = items.get(position);
        navItemViewHolder.bind(item, position);

        // Both branches restyle the row because holders are recycled: a view last bound as the
        // selected row must be reset to a white background, a gray icon and black text.
        if (selectedItem != null) {
            if (selectedItem.getId() == item.getId()) {
                // The theme-aware getColor overload exists from API 23; older versions use the
                // one-argument form.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    navItemViewHolder.itemView.setBackgroundColor(context.getResources().getColor(R.color.nav_selected_row_bg, context.getTheme()));
                else
                    navItemViewHolder.itemView.setBackgroundColor(context.getResources().getColor(R.color.nav_selected_row_bg));

                ImageViewCompat.setImageTintList(navItemViewHolder.iconView, ColorStateList.valueOf(ColorUtils.getColor(context, R.color.blue_login)));
                navItemViewHolder.titleView.setTextColor(ColorUtils.getColor(context, R.color.blue_login));
            } else {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    navItemViewHolder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white, context.getTheme()));
                else
                    navItemViewHolder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
                ImageViewCompat.setImageTintList(navItemViewHolder.iconView, ColorStateList.valueOf(ColorUtils.getColor(context, R.color.gray)));
                navItemViewHolder.titleView.setTextColor(ColorUtils.getColor(context, R.color.black));
            }
        }

        // Only the row whose icon is the appointment_status_inactive drawable shows divider lines
        // above and below. Every other row sets them to GONE, so a recycled view doesn't keep them
        // and they take no space.
        if(navItemViewHolder.item.getId() == R.drawable.appointment_status_inactive) {
            navItemViewHolder.topLine.setVisibility(View.VISIBLE);
            navItemViewHolder.bottomLine.setVisibility(View.VISIBLE);
        } else {
            navItemViewHolder.topLine.setVisibility(View.GONE);
            navItemViewHolder.bottomLine.setVisibility(View.GONE);
        }

        navItemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is the position captured at bind time. The full rebind that follows gives
                // every row a new listener with its current position.
                selectedPosition = position;
                selectedItem = item;
                onItemClickListener.onItemClick(item.getId());
                // Refreshes the whole list because the previously highlighted row's position is
                // not tracked here.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public NavItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.nav_drawer_list_item, viewGroup, false);
        CustomApplication.fontManager.applyFonts((ViewGroup) view);
        return new NavItemViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class NavItemViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageView iconView;
        private BaseKeyValueData item;
        private View topLine;
        private View bottomLine;

        public NavItemViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.nav_drawer_textview);
            iconView = itemView.findViewById(R.id.nav_drawer_imageview);
            topLine = itemView.findViewById(R.id.nav_item_top_line);
            bottomLine = itemView.findViewById(R.id.nav_item_bottom_line);
        }

        /**
         * The item is kept on the holder so onBindViewHolder can check its id when deciding on the
         * divider lines.
         */
        public void bind(BaseKeyValueData boundItem, int position) {
            item = boundItem;
            iconView.setImageResource(item.getId());
            titleView.setText(item.getValue());
        }
    }

    /**
     * Changes the highlight without a tap, so the click listener is not called; all rows are
     * rebound to repaint.
     */
    public void setSelectedItem(BaseKeyValueData item) {
        this.selectedItem = item;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        public void onItemClick(int resId);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
}
