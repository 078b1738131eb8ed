/*
 * Builds the Google Maps info window for provider markers. It looks up each marker's
 * ProviderResult2 in a map shared with the caller and fills in name, phone, email and address. One
 * view is inflated in the constructor and refilled for every marker shown. Every marker that can
 * open a window must be a key in the map, or fillInfoView receives null.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.HashMap;

import alvonia.com.iconnectyou.R;
import alvonia.com.iconnectyou.models.ProviderResult2;

public class ProviderInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    private Context context;
    private View infoView;
    private HashMap<Marker, ProviderResult2> markers;

    public ProviderInfoWindowAdapter(Context context, HashMap<Marker, ProviderResult2> markers) {
        this.context = context;
        // The view is inflated with no parent, so the root's XML layout params are not applied.
        // getInfoWindow sets wrap-content params itself for this reason.
        infoView = LayoutInflater.from(this.context).inflate(R.layout.prov_res_list_view_item2, null);
        this.markers = markers;
    }

    public void fillInfoView(ProviderResult2 provider, View infoView) {
        TextView name = (TextView) infoView.findViewById(R.id.prov_res_name);
        TextView phone = (TextView) infoView.findViewById(R.id.prov_res_phone);
        TextView email = (TextView) infoView.findViewById(R.id.prov_res_email);
        TextView address = (TextView) infoView.findViewById(R.id.prov_res_address);
        name.setText(provider.getBusinessName());
        phone.setText(provider.getPhone());
        // The email is shown only when it is non-null, non-empty and not the literal text "null".
        // Any other value, such as "null" sent by a server, shows "-".
        if (provider.getEmail() != null && !provider.getEmail().equals("") && !provider.getEmail().equals("null"))
            email.setText(provider.getEmail());
        else
            email.setText("-");
        address.setText(provider.parseProviderAddress());
    }


    @Override
    public View getInfoContents(Marker marker) {
        fillInfoView(markers.get(marker), infoView);
        return infoView;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // This method returns a non-null view, so the map uses it as the whole window and does not
        // call getInfoContents.
        infoView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        fillInfoView(markers.get(marker), infoView);
        return infoView;
    }
}
