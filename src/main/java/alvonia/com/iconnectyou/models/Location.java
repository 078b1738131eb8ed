/*
 * Holds a latitude and longitude as strings and turns them into a JSON object with "Latitude" and
 * "Longitude" keys.
 */
package alvonia.com.iconnectyou.models;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Location {

    private String Latitude;
    private String Longitude;

    public Location() {}

    public String getLatitude() {
        return Latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // Values stay strings in the JSON. With org.json, putting a null value removes the
            // key, so an unset coordinate is left out rather than written as null.
            json.put("Latitude", Latitude);
            json.put("Longitude", Longitude);
        }
        catch (JSONException e) {
            Log.e("MY_APP", e.getMessage());
        }
        return json;
    }

    public Location(String latitude, String longitude) {
        Latitude = latitude;
        Longitude = longitude;
    }
}
