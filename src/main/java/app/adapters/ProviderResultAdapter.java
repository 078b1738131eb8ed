/*
 * Lists provider search results as RecyclerView rows showing business name, address, phone and
 * email. Each bind fills the row from its ProviderResult2 and sets a click listener that passes
 * that result to the OnProviderSelectedListener given to the constructor. A missing phone or
 * email, whether null or the text "null" in the data, is shown as "-".
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import alvonia.com.iconnectyou.R;
import alvonia.com.iconnectyou.activities.CustomApplication;
import alvonia.com.iconnectyou.activities.ProviderListFragment;
import alvonia.com.iconnectyou.models.ProviderResult2;

public class ProviderResultAdapter extends RecyclerView.Adapter<ProviderResultAdapter.ProviderViewHolder> {

    private ArrayList<ProviderResult2> results = null;
    private ProviderListFragment.OnProviderSelectedListener listener = null;

    /**
     * Both arguments are held by reference: the list drives getItemCount and binding, and the
     * listener is called on every row tap.
     */
    public ProviderResultAdapter(ArrayList<ProviderResult2> results, ProviderListFragment.OnProviderSelectedListener listener) {
        this.results = results;
        this.listener = listener;
    }

    @Override
    public ProviderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.prov_res_list_view_item, parent, false);
        CustomApplication.fontManager.applyFonts((ViewGroup) view);
        return new ProviderViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    @Override
    public void onBindViewHolder(ProviderViewHolder holder, int position) {
        holder.bind(position, results.get(position));
    }

    public class ProviderViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView phoneView;
        TextView emailView;
        TextView addressView;

        public ProviderViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.prov_res_name);
            phoneView = itemView.findViewById(R.id.prov_res_phone);
            emailView = itemView.findViewById(R.id.prov_res_email);
            addressView = itemView.findViewById(R.id.prov_res_address);
        }

        public void bind(final int position, final ProviderResult2 result) {
            nameView.setText(result.getBusinessName());
            addressView.setText(result.parseProviderAddress());

            // The phone check ignores case, so "NULL" or "Null" also count as missing; the email
            // check below matches only lowercase "null".
            if(result.getPhone() != null && !result.getPhone().equalsIgnoreCase("null"))
                phoneView.setText(result.getPhone());
            else
                phoneView.setText("-");
            // A missing email, or the literal text "null", shows as "-".
            if(result.getEmail() != null && !result.getEmail().equals("null"))
                emailView.setText(result.getEmail());
            else
                emailView.setText("-");

            // A new listener is set on every bind, replacing the one for the holder's previous
            // item, so a tap always reports the result this row currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onProviderSelected(result);
                }
            });
        }
    }

}
