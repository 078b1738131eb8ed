package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import alvonia.com.iconnectyou.R;
import alvonia.com.iconnectyou.activities.CustomApplication;
import alvonia.com.iconnectyou.transport.RestClient;

/**
 * An article list that greys the titles of articles recorded as read in the local database.
 */
public class ArticleListAdapter extends SimpleAdapter {
    private ArrayList<String> readIds = new ArrayList<String>();

    public ArticleListAdapter(Context context, JSONArray data, int resource, String[] from, int[] to) {
        super(context, toMaps(data), resource, from, to);
        // Read ids are loaded once, at construction. On any failure readIds stays the empty list
        // and the database is still closed.
        try {
            CustomApplication.dbAdapter.open();
            readIds = CustomApplication.dbAdapter.getArticleIds();
            CustomApplication.dbAdapter.close();
        } catch (Exception ex) {
            CustomApplication.dbAdapter.close();
        }
    }

    /**
     * Converts a JSONArray into a List<Map<String, String>>, for use with the SimpleAdapter
     * constructor.
     *
     * @param array Array to convert.
     * @return List of maps representing each of the objects in the JSONArray.
     */
    public static ArrayList<LinkedHashMap<String, String>> toMaps(JSONArray array) {
        ArrayList<LinkedHashMap<String, String>> list = new ArrayList<LinkedHashMap<String, String>>();

        for (int i = 0; i < array.length(); i++) {
            LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
            JSONObject obj;
            try {
                obj = (JSONObject) array.get(i);

                for (Iterator<String> iter = obj.keys(); iter.hasNext(); ) {
                    String key = iter.next();
                    String val = obj.getString(key);
                    map.put(key, val);

                }
                list.add(map);
            } catch (JSONException e) {
                if (RestClient.loggingEnabled)
                    Log.e("JSON", e.getLocalizedMessage());
            }
        }
        return list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        // Each row map needs an "Id" key. A missing key gives null, which matches no read id, so
        // the title is not greyed. A recycled row gets the layout's black back.
        String articleId = (String) ((HashMap) getItem(position)).get("Id");
        TextView titleView = (TextView) view.findViewById(R.id.article_title);
        if (readIds.contains(articleId)) {
            titleView.setTextColor(Color.GRAY);
        } else {
            titleView.setTextColor(Color.BLACK);
        }

        return view;
    }
}
