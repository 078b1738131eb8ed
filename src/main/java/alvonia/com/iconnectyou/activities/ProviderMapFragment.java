/*
 * Shows the loaded results as pins on a Google map. The fragment registers itself with the
 * activity as its page listener and starts the map asynchronously. onMapReady wires the info
 * window adapter and the click handler to the shared marker-to-result map and draws the pins.
 * Switching to page 1 redraws them, picking up results loaded since. MapView needs the fragment's
 * lifecycle calls passed on, which the last four methods do.
 */
package alvonia.com.iconnectyou.activities;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;

import alvonia.com.iconnectyou.R;
import alvonia.com.iconnectyou.models.ProviderResult2;
import app.adapters.ProviderInfoWindowAdapter;

/**
 * The results on a map: a pin per result, its info window filled by ProviderInfoWindowAdapter;
 * tapping the window opens the result's details. The pins are redrawn when the tab is selected.
 */
public class ProviderMapFragment extends Fragment implements OnMapReadyCallback,
        ProviderResultsActivity.PageSelectedListener {

    private MapView mapView;
    private GoogleMap map;
    /**
     * Marker to result, shared with ProviderInfoWindowAdapter and the click handler; it is rebuilt
     * together with the pins, so both always see the current markers.
     */
    private final HashMap<Marker, ProviderResult2> markers = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_provider_map, container, false);
        ((ProviderResultsActivity) getActivity()).setPageListener(this);
        mapView = (MapView) view.findViewById(R.id.provider_map);
        // MapView must receive onCreate with the saved state before anything else is done with it.
        mapView.onCreate(savedInstanceState);
        try {
            // A failure here is only printed, and the map is still requested.
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        mapView.getMapAsync(this);
        return view;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.setInfoWindowAdapter(new ProviderInfoWindowAdapter(getActivity(), markers));
        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                ProviderListFragment.showProvider(getActivity(), markers.get(marker));
            }
        });
        showMarkers();
    }

    @Override
    public void onPageSelected(int pageNum) {
        // Page 1 is treated as the map tab.
        if (pageNum == 1) {
            showMarkers();
        }
    }

    private void showMarkers() {
        // Called from both onMapReady and onPageSelected; before the map is ready there is nothing
        // to draw on, and after detaching there are no results to read.
        if (map == null || getActivity() == null) return;
        map.clear();
        markers.clear();
        for (ProviderResult2 result : ((ProviderResultsActivity) getActivity()).providerResults) {
            Location location = result.getProviderLocation();
            LatLng position = new LatLng(location.getLatitude(), location.getLongitude());
            Marker marker = map.addMarker(new MarkerOptions().position(position)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_red)));
            markers.put(marker, result);
            // The camera moves only for the first pin, centring on it at zoom 11; later pins do
            // not move it.
            if (markers.size() == 1) {
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 11));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }
}
