/*
 * Fetches the user's short message history once, when the view is created, and shows it in a plain
 * list. Each element of the returned JSON array becomes a CommunicationHistoryRecord in the order
 * received, and a new HistoryAdapter is set over them. The "no results" text shows only when the
 * array is empty.
 */
package ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import alvonia.com.iconnectyou.R;
import alvonia.com.iconnectyou.activities.CustomApplication;
import alvonia.com.iconnectyou.models.CommunicationHistoryRecord;
import alvonia.com.iconnectyou.transport.RestClient;
import alvonia.com.iconnectyou.transport.ServiceUrl;
import app.adapters.HistoryAdapter;

/**
 * The user's short messages, newest as the service orders them.
 */
public class HistoryFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        // Declared final so the response callback can reach the list and the empty text.
        final ListView list = (ListView) view.findViewById(R.id.list_view);
        final TextView emptyText = (TextView) view.findViewById(R.id.list_empty_text);
        // The text is set up front but stays as it is until the response shows whether the list is
        // empty.
        emptyText.setText(((CustomApplication) getActivity().getApplication()).getPref("no_results"));
        RestClient.getWithoutParams(getActivity(), ServiceUrl.getShortMessageHistoryUrl(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                ArrayList<CommunicationHistoryRecord> records = new ArrayList<>();
                for (int i = 0; i < response.length(); i++) {
                    // Each record is built from the raw JSON object, and the list keeps the
                    // service's order.
                    records.add(new CommunicationHistoryRecord(response.optJSONObject(i)));
                }
                emptyText.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
                list.setAdapter(new HistoryAdapter(list.getContext(), records));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A failure that arrives after the fragment has lost its activity is dropped;
                // otherwise the error is shown with the localised "Error" text.
                if (getActivity() != null) {
                    RestClient.handleErrorResponse(getActivity(), statusCode,
                            ((CustomApplication) getActivity().getApplication()).getPref("Error"), errorResponse, throwable);
                }
            }
        });
        return view;
    }
}
