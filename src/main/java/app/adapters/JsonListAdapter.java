/*
 * Binds a JSONArray to a SimpleAdapter by turning each JSON object into a string map with
 * ArticleListAdapter.toMaps. Objects that raise a JSONException are left out.
 */
package app.adapters;

import android.content.Context;
import android.widget.SimpleAdapter;

import org.json.JSONArray;

public class JsonListAdapter extends SimpleAdapter {

    public JsonListAdapter(Context context, JSONArray data, int resource, String[] from, int[] to) {
        super(context, ArticleListAdapter.toMaps(data), resource, from, to);
    }
}
