/*
 * Registers for location fixes from the system location service as soon as it is constructed,
 * stores each fix's latitude and longitude as strings in application preferences, and forwards the
 * fix to an optional listener. Updates run from construction, or from a later
 * startLocationUpdates, until stopLocationUpdates unregisters them. The context's application
 * context must be the app's CustomApplication, because each fix is written through it.
 */
package app.contact;

import androidx.core.content.ContextCompat;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import app.location.LocationUpdateListener;
import alvonia.com.iconnectyou.activities.CustomApplication;

public class LocationTracker implements LocationListener {
	/**
	 * Fetched when first needed; null means updates are stopped, so the next startLocationUpdates
	 * fetches it again.
	 */
	private LocationManager locationManager = null;
    private LocationUpdateListener listener = null;
	private Context context = null;

	public LocationTracker(Context context) {
		this.context = context;
        // Updates start at once, so fixes can arrive before setListener is called; those are saved
        // to preferences but not forwarded.
        startLocationUpdates();
	}

    public void startLocationUpdates() {
        if (locationManager == null) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
        if (locationManager != null) {
            String permStr = Manifest.permission.ACCESS_FINE_LOCATION;
            // The {1} placeholder is replaced with the fine-location permission name to build the
            // dialog text shown when neither permission is granted.
            String msg = "Permission for {1} not Granted";
            int fineLocationGrant = ContextCompat.checkSelfPermission(context, permStr);
            // Either the fine or the coarse grant is enough; GPS needs the fine one. Both providers
            // report every 1000 ms with a 0 m minimum distance, so their fixes arrive interleaved.
            if ((fineLocationGrant == PackageManager.PERMISSION_GRANTED) || (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                if (fineLocationGrant == PackageManager.PERMISSION_GRANTED)
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, this);
            } else {
                // Without either grant nothing is registered; the dialog only informs, and
                // startLocationUpdates must be called again to retry.
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setMessage(msg.replace("{1}", permStr));
                dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                dialog.create().show();
            }
        }
    }

    public void setListener(LocationUpdateListener listener) {
        this.listener = listener;
    }

    public void stopLocationUpdates(){
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            // Cleared so that a later startLocationUpdates fetches the manager again and registers
            // anew.
            locationManager = null;
        }
    }

    public void onLocationChanged(Location location) {
        // Both coordinates are written before the listener runs, so listener code that reads these
        // preferences sees this fix.
        if (location != null) {
            ((CustomApplication)context.getApplicationContext()).setPref("USER_LATITUDE", Double.toString(location.getLatitude()));
            ((CustomApplication)context.getApplicationContext()).setPref("USER_LONGITUDE", Double.toString(location.getLongitude()));
            if (listener != null){
                listener.onMyLocationChange(location);
            }
        }
    }

    /**
     * The provider callbacks are left empty; enabling, disabling or status changes of a provider
     * are not acted on.
     */
    public void onProviderDisabled(String provider) {
    }

    public void onProviderEnabled(String provider) {
    }

    public void onStatusChanged(String provider, int status, Bundle extras) {

    }
}
