/*
 * Shows key/value categories in a RecyclerView, rendering each value as HTML in a title field. A
 * tap on a row is passed to the registered OnCategoryClickListener with that category's id and
 * value. setOnCategoryClickListener must be called before any row can be tapped, because the click
 * handler calls the listener directly.
 */
package app.adapters;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import listeners.OnCategoryClickListener;
import alvonia.com.iconnectyou.R;
import alvonia.com.iconnectyou.models.BaseKeyValueStringData;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    private OnCategoryClickListener listener = null;
    private ArrayList<BaseKeyValueStringData> categories;
    private LayoutInflater inflater;

    public CategoryAdapter(Context context, ArrayList<BaseKeyValueStringData> listItems) {
        if (this.categories != null)
            this.categories.clear();

        // The caller's list is kept by reference, so changes the caller makes to it appear here
        // after a notify call on the adapter.
        this.categories = listItems;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.module_category_list_item, parent, false);
        return new CategoryViewHolder(view);
    }

    public void setOnCategoryClickListener(OnCategoryClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.categories.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final CategoryViewHolder holder, final int position) {
        final BaseKeyValueStringData cat = categories.get(position);
        holder.bind(cat, position);
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        public CategoryViewHolder(View itemView) {
            super(itemView);

            titleText = (TextView) itemView.findViewById(R.id.mod_cat_title_txt);
        }

        public void bind(final BaseKeyValueStringData cat, int position) {
            // From API 24 the HTML is parsed with the legacy mode flag. Older devices use the
            // single-argument overload, which only exists there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                titleText.setText(Html.fromHtml(cat.getValue(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                titleText.setText(Html.fromHtml(cat.getValue()));
            }
            // The click target is the title's parent, which the row layout must make a
            // ConstraintLayout, or this cast throws.
            ConstraintLayout layout=(ConstraintLayout)titleText.getParent();
            // A new listener is attached on every bind, so a recycled row reports the category it
            // shows now rather than one it showed before.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCategoryClick(cat.getId(),cat.getValue());
                }
            });
        }
    }
}
