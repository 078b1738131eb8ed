/*
 * Callback interface that receives each new device Location as it is reported.
 */
package app.location;

import android.location.Location;

public interface LocationUpdateListener {
    void onMyLocationChange(Location location);
}
